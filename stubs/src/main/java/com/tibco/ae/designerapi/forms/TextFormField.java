// Stand-in for the host engine's API: a form field holding a line of text.
package com.tibco.ae.designerapi.forms;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;

public class TextFormField extends ConfigFormField implements DocumentListener {
    /** The text component; a subclass may put another in its place. */
    protected JTextField field = new JTextField(24);

    /** The label is the property's display name. */
    public TextFormField(String propertyName) {
        this(propertyName, com.tibco.ae.designerapi.AEResourceUtils.getDisplayNameForProperty(propertyName));
    }

    public TextFormField(String propertyName, String displayName) {
        super(propertyName, displayName);
        getContentArea().add(field, BorderLayout.CENTER);
        field.getDocument().addDocumentListener(this);
    }

    /** unitsLabel: a label after the text, naming its units. */
    public TextFormField(String propertyName, String displayName, String unitsLabel) {
        this(propertyName, displayName);
        if (unitsLabel != null) {
            getContentArea().add(new javax.swing.JLabel(unitsLabel), BorderLayout.EAST);
        }
    }

    /** Empties the text. */
    public void clear() {
        field.setText("");
    }

    public void insertUpdate(DocumentEvent e) {
        fieldHasChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        fieldHasChanged();
    }

    public void changedUpdate(DocumentEvent e) {
    }

    public JTextField getTextField() {
        return field;
    }

    protected boolean supportsGVarMode() {
        return true;
    }

    public Object getValue() {
        return field.getText();
    }

    public void setValue(Object value) {
        field.setText(value == null ? "" : String.valueOf(value));
    }
}
