// Stand-in for the host engine's API: a form field holding a whole number between a minimum and a maximum.
package com.tibco.ae.designerapi.forms;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;

public class NumberFormField extends ConfigFormField {
    private final JTextField text;
    private final long min;
    private final long max;

    /** Labelled with the property's display name; readOnly as the form's. */
    public NumberFormField(String propertyName, long min, long max, int columns, boolean readOnly) {
        this(propertyName, com.tibco.ae.designerapi.AEResourceUtils.getDisplayNameForProperty(propertyName), min, max, columns, readOnly);
    }

    /** Labelled with the property's display name. */
    public NumberFormField(String propertyName, long min, long max, int columns) {
        this(propertyName, com.tibco.ae.designerapi.AEResourceUtils.getDisplayNameForProperty(propertyName), min, max, columns);
    }

    public NumberFormField(String propertyName, String displayName, long min, long max, int columns) {
        super(propertyName, displayName);
        this.min = min;
        this.max = max;
        text = new JTextField(columns);
        getContentArea().add(text, BorderLayout.WEST);
        text.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fieldHasChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fieldHasChanged();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /** readOnly: the field shows the number without taking input. */
    public NumberFormField(String propertyName, String displayName, long min, long max, int columns, boolean readOnly) {
        this(propertyName, displayName, min, max, columns);
        setReadOnly(readOnly);
        text.setEditable(!readOnly);
    }

    protected boolean supportsGVarMode() {
        return true;
    }

    public Object getValue() {
        return text.getText().trim();
    }

    public void setValue(Object value) {
        text.setText(value == null ? "" : String.valueOf(value));
    }

    /** Empty or a number in range. */
    public boolean isValueValid() {
        String s = text.getText().trim();
        try {
            long v = Long.parseLong(s);
            return v >= min && v <= max;
        } catch (NumberFormatException e) {
            return s.length() == 0;
        }
    }
}
