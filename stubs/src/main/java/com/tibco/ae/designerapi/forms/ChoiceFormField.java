// Stand-in for the host engine's API: a form field holding one of a list of values, shown by their labels.
package com.tibco.ae.designerapi.forms;

import javax.swing.JComboBox;
import java.awt.BorderLayout;
import java.util.Arrays;

public class ChoiceFormField extends ConfigFormField {
    private final JComboBox combo;
    private String[] values;

    /** The choices are their own values; editable lets other text be typed. */
    public ChoiceFormField(String propertyName, String displayName, String[] choices, boolean editable) {
        this(propertyName, displayName, choices, choices);
        combo.setEditable(editable);
    }

    public ChoiceFormField(String propertyName, String displayName, String[] labels, String[] values) {
        super(propertyName, displayName);
        // no choices (null) yet: an empty list, filled later
        this.values = values == null ? new String[0] : values;
        combo = new JComboBox(labels == null ? new String[0] : labels);
        getContentArea().add(combo, BorderLayout.WEST);
        combo.addActionListener(e -> fieldHasChanged());
    }

    /** readOnly: only the listed choices can be taken, no other text typed; the values are kept in their string form. */
    public ChoiceFormField(String propertyName, String displayName, String[] labels, Object[] values, boolean readOnly) {
        // no choices yet (null) until the form fills them in
        this(propertyName, displayName, labels == null ? new String[0] : labels, strings(values == null ? new Object[0] : values));
        setReadOnly(readOnly);
        combo.setEditable(!readOnly);
    }

    private static String[] strings(Object[] values) {
        String[] s = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            s[i] = values[i] == null ? null : String.valueOf(values[i]);
        }
        return s;
    }

    public JComboBox getComboBox() {
        return combo;
    }

    /** How many choices the open list shows without scrolling. */
    public void setMaximumRowCount(int rows) {
        combo.setMaximumRowCount(rows);
    }

    protected boolean supportsGVarMode() {
        return true;
    }

    /** The chosen value as the user sees it (its label). */
    public String getUserValue() {
        return String.valueOf(combo.getSelectedItem());
    }

    public Object getValue() {
        int i = combo.getSelectedIndex();
        return i >= 0 ? values[i] : combo.getSelectedItem();
    }

    /** Selects the value (or a label equal to it). */
    public void setValue(Object value) {
        int i = Arrays.asList(values).indexOf(value);
        if (i >= 0) {
            combo.setSelectedIndex(i);
        } else if (value != null) {
            combo.setSelectedItem(value);
        }
    }

    /** Lets other text be typed. */
    public void setEditable(boolean editable) {
        combo.setEditable(editable);
    }

    /** The choices, each shown by the label it already has, else as its own value; null leaves them as they are. */
    public void setChoices(String[] choices) {
        if (choices == null) {
            return;
        }
        Object[] labels = new Object[choices.length];
        for (int i = 0; i < choices.length; i++) {
            int known = java.util.Arrays.asList(values).indexOf(choices[i]);
            labels[i] = known >= 0 && known < combo.getItemCount() ? combo.getItemAt(known) : choices[i];
        }
        values = choices;
        combo.setModel(new javax.swing.DefaultComboBoxModel(labels));
    }

    /** The choices shown by their labels. */
    public void setChoicesAndValues(Object[] labels, Object[] choiceValues) {
        values = choiceValues == null ? new String[0] : strings(choiceValues);
        combo.setModel(new javax.swing.DefaultComboBoxModel(labels == null ? new Object[0] : labels));
    }

    /** The values of the choices. */
    public Object[] getChoices() {
        return values.clone();
    }

    public void setSelectedIndex(int index) {
        combo.setSelectedIndex(index);
    }

    public int getSelectedIndex() {
        return combo.getSelectedIndex();
    }

    /** The label of the choice shown. */
    public Object getSelectedItem() {
        return combo.getSelectedItem();
    }

    /** Shows the choice of that label; false when no choice has it (the text is then shown as typed). */
    public boolean setSelectedText(String label) {
        combo.setSelectedItem(label);
        return combo.getSelectedIndex() >= 0;
    }
}
