package com.tibco.plugin.ui;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.util.DesignerGridConstraints;
import com.tibco.util.DesignerGridLayout;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A ConfigFormField for selecting an item from a drop-down list.
 *
 */
public class MComboBoxButtonField extends ChoiceFormField {
    protected JButton button;

    /**
     * Create a combobox field.
     *
     * @param propertyName    The property name of the field in the design.
     * @param label           The visual label for the field.
     * @param choiceLabels    An array of choice labels (choices to show in the gui)
     * @param choiceValues    An array of choice values.
     * @param readOnly        True if the field is read only
     * @param buttonText      Text for the side button.
     * @param buttonAction    Action command for the side button
     * @param parent          form parent
     */
    public MComboBoxButtonField(String propertyName,
                                String label,
                                String choiceLabels[],
                                Object choiceValues[],
                                boolean readOnly,
                                String buttonText,
                                String buttonAction,
                                ActionListener parent ) {
        super(propertyName, label, choiceLabels, choiceValues, readOnly);

        JPanel contentArea = getContentArea();
        // The middle column takes the extra width, so the combo box stretches and the button keeps
        // its natural size.
        int[] colweights = {0, 6, 0};
        int[] rowweights = {0};
        DesignerGridLayout gridlayout = new DesignerGridLayout(colweights, rowweights);
        DesignerGridConstraints groupconstraints = new DesignerGridConstraints();

        contentArea.setLayout(gridlayout);

        // The "lr" constraint stretches the combo box from left to right.
        contentArea.add(getComboBox(), groupconstraints.xy(1, 1, "lr"));
        button = new JButton(buttonText);
        contentArea.add(button, groupconstraints.xy(3, 1));
        button.setActionCommand(buttonAction);
        if (parent != null) button.addActionListener(parent);
    }

    /**
     * The button follows the enabled state only; read-only disables combo editing but leaves the
     * button clickable.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        JComboBox cb = getComboBox();
        // isEnabled() is checked after the super call, so the superclass decides the final state.
        if (!isEnabled()) {
            cb.setEnabled(false);
            button.setEnabled(false);
        } else if (isReadOnly()) {
            cb.setEnabled(true);
            cb.setEditable(false);
            button.setEnabled(true);
        } else {
            cb.setEnabled(true);
            cb.setEditable(true);
            button.setEnabled(true);
        }
    }

    public void addButtonListener(ActionListener listener) {
        // Null listeners are ignored instead of being passed to the button.
        if (listener != null) button.addActionListener(listener);
    }

    public void removeButtonListener(ActionListener listener) {
        if (listener != null) button.removeActionListener(listener);
    }

    public void setResource(AEResource resource) {
        super.setResource(resource);
    }

    /**
     * Clear the list of choices.
     *
     */
    public void clear() {
        JComboBox combo = getComboBox();
        combo.removeAllItems();
        // Clears both the shown items and the field's choice data so the two stay in step.
        setChoices(null);
    }
}
