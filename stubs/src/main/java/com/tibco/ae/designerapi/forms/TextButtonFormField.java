// Stand-in for the host engine's API: a text field with a button beside it; the resource hears the button's action command.
package com.tibco.ae.designerapi.forms;

import javax.swing.JButton;
import java.awt.BorderLayout;

public class TextButtonFormField extends TextFormField {
    protected final JButton button;

    public TextButtonFormField(String propertyName, String displayName, String buttonLabel, String buttonActionCommand) {
        super(propertyName, displayName);
        button = new JButton(buttonLabel);
        button.setActionCommand(buttonActionCommand);
        getContentArea().add(button, BorderLayout.EAST);
    }

    /** The label is the property's display name. */
    public TextButtonFormField(String propertyName, String buttonLabel, String buttonActionCommand) {
        this(propertyName, com.tibco.ae.designerapi.AEResourceUtils.getDisplayNameForProperty(propertyName), buttonLabel, buttonActionCommand);
    }

    /** The button's action goes to that listener (as well). */
    public TextButtonFormField(String propertyName, String displayName, String buttonLabel, String buttonActionCommand,
            java.awt.event.ActionListener listener) {
        this(propertyName, displayName, buttonLabel, buttonActionCommand);
        if (listener != null) {
            button.addActionListener(listener);
        }
    }

    /** The button's action goes to the resource, when it listens. */
    public void setResource(com.tibco.ae.designerapi.AEResource res) {
        if (resource instanceof java.awt.event.ActionListener) {
            button.removeActionListener((java.awt.event.ActionListener) resource);
        }
        if (res instanceof java.awt.event.ActionListener) {
            button.addActionListener((java.awt.event.ActionListener) res);
        }
        super.setResource(res);
    }
}
