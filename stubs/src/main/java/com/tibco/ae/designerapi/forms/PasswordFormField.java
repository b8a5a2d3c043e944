// Stand-in for the host engine's API: a form field holding a password, shown hidden.
package com.tibco.ae.designerapi.forms;

import javax.swing.JPasswordField;
import java.awt.BorderLayout;

public class PasswordFormField extends TextFormField {
    private final JPasswordField text = new JPasswordField(24);

    /** The third argument is kept by the designer for how it stores the value; the plain designer stores it as typed. */
    public PasswordFormField(String propertyName, String displayName, boolean obfuscate) {
        super(propertyName, displayName);
        // a text field whose text is hidden, in the plain text field's place
        getContentArea().remove(field);
        field.getDocument().removeDocumentListener(this);
        field = text;
        getContentArea().add(text, BorderLayout.CENTER);
        text.getDocument().addDocumentListener(this);
    }

    /** Labelled with the property's display name. */
    public PasswordFormField(String propertyName, boolean obfuscate) {
        this(propertyName, com.tibco.ae.designerapi.AEResourceUtils.getDisplayNameForProperty(propertyName), obfuscate);
    }

    public PasswordFormField(String propertyName, String displayName) {
        this(propertyName, displayName, true);
    }

    protected boolean supportsGVarMode() {
        return true;
    }

    public Object getValue() {
        return new String(text.getPassword());
    }

    public void setValue(Object value) {
        text.setText(value == null ? "" : String.valueOf(value));
    }
}
