// Stand-in for the host engine's API: a form field holding a line of text.
package com.tibco.ae.designerapi.forms;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;

public class TextFormField extends ConfigFormField {
    private final JTextField text = new JTextField(24);

    /** The label is the property's display name. */
    public TextFormField(String propertyName) {
        this(propertyName, com.tibco.ae.designerapi.AEResourceUtils.getDisplayNameForProperty(propertyName));
    }

    public TextFormField(String propertyName, String displayName) {
        super(propertyName, displayName);
        getContentArea().add(text, BorderLayout.CENTER);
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

    public JTextField getTextField() {
        return text;
    }

    protected boolean supportsGVarMode() {
        return true;
    }

    public Object getValue() {
        return text.getText();
    }

    public void setValue(Object value) {
        text.setText(value == null ? "" : String.valueOf(value));
    }
}
