// Stand-in for the host engine's API: a form field holding one of a list of values, shown by their labels.
package com.tibco.ae.designerapi.forms;

import javax.swing.JComboBox;
import java.awt.BorderLayout;
import java.util.Arrays;

public class ChoiceFormField extends ConfigFormField {
    private final JComboBox combo;
    private final String[] values;

    /** The choices are their own values; editable lets other text be typed. */
    public ChoiceFormField(String propertyName, String displayName, String[] choices, boolean editable) {
        this(propertyName, displayName, choices, choices);
        combo.setEditable(editable);
    }

    public ChoiceFormField(String propertyName, String displayName, String[] labels, String[] values) {
        super(propertyName, displayName);
        this.values = values;
        combo = new JComboBox(labels);
        getContentArea().add(combo, BorderLayout.WEST);
        combo.addActionListener(e -> fieldHasChanged());
    }

    protected boolean supportsGVarMode() {
        return true;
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

    public void setSelectedIndex(int index) {
        combo.setSelectedIndex(index);
    }
}
