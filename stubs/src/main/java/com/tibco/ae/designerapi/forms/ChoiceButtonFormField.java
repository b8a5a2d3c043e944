// Stand-in for the host engine's API: a choice field with a button beside it; pressing it tells the listener with the button's name as command.
package com.tibco.ae.designerapi.forms;

import javax.swing.JButton;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

public class ChoiceButtonFormField extends ChoiceFormField {
    private final JButton button;

    /** values null: the labels are the values. */
    public ChoiceButtonFormField(String propertyName, String displayName, String[] labels, String[] values, boolean editable,
            String buttonLabel, String buttonName, ActionListener listener) {
        super(propertyName, displayName, labels, values == null ? labels : values);
        setEditable(editable);
        button = new JButton(buttonLabel);
        button.setActionCommand(buttonName);
        if (listener != null) {
            button.addActionListener(listener);
        }
        getContentArea().add(button, BorderLayout.EAST);
    }

    public JButton getButton() {
        return button;
    }

    /** Takes all choices away. */
    public void clear() {
        setChoices(new String[0]);
    }
}
