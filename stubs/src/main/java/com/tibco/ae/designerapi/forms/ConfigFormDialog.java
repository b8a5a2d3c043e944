// Stand-in for the host engine's API: the designer's dialog a configuration form is edited in (its errors go to the error log).
package com.tibco.ae.designerapi.forms;

public class ConfigFormDialog extends javax.swing.JDialog {
    private boolean canceled = true;

    public ConfigFormDialog() {
    }

    /** A dialog showing the forms (as tabs when more than one), with OK and Cancel. */
    public ConfigFormDialog(ConfigForm[] forms, java.awt.Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane();
        for (ConfigForm form : forms) {
            tabs.addTab(form.getName(), new javax.swing.JScrollPane(form));
        }
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        ok.addActionListener(e -> {
            canceled = false;
            dispose();
        });
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        add(forms.length == 1 ? new javax.swing.JScrollPane(forms[0]) : tabs, java.awt.BorderLayout.CENTER);
        add(buttons, java.awt.BorderLayout.SOUTH);
        pack();
    }

    /** Whether the dialog was closed without OK. */
    public boolean wasCanceled() {
        return canceled;
    }
}
