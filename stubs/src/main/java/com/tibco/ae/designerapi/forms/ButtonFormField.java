// Stand-in for the host engine's API: a form field of buttons; the resource hears each button's action command.
package com.tibco.ae.designerapi.forms;

import javax.swing.JButton;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;

public class ButtonFormField extends ConfigFormField {
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));

    public ButtonFormField(String buttonLabel, String buttonActionCommand) {
        super(buttonActionCommand, "");
        getContentArea().add(buttons, BorderLayout.WEST);
        addButton(buttonLabel, buttonActionCommand);
    }

    /** Another button beside the first. */
    public void addButton(String buttonLabel, String buttonActionCommand) {
        JButton b = new JButton(buttonLabel);
        b.setActionCommand(buttonActionCommand);
        if (resource instanceof java.awt.event.ActionListener) {
            b.addActionListener((java.awt.event.ActionListener) resource);
        }
        buttons.add(b);
    }

    /** The buttons' actions go to the resource, when it listens. */
    public void setResource(com.tibco.ae.designerapi.AEResource res) {
        for (java.awt.Component c : buttons.getComponents()) {
            JButton b = (JButton) c;
            if (resource instanceof java.awt.event.ActionListener) {
                b.removeActionListener((java.awt.event.ActionListener) resource);
            }
            if (res instanceof java.awt.event.ActionListener) {
                b.addActionListener((java.awt.event.ActionListener) res);
            }
        }
        super.setResource(res);
    }

    /** Buttons hold no value of the resource. */
    public void ok() {
    }

    public boolean isDirty() {
        return false;
    }
}
