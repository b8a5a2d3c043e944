// Stand-in for the designer's SQL query builder: a plain dialog editing the model's SQL text (OK keeps it).
package com.tibco.aetools.ui.querydesigner;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.awt.BorderLayout;
import java.awt.Frame;

public class SQLQueryDesigner extends JDialog {
    private boolean ok;

    public SQLQueryDesigner(Frame owner, SQLModel model) {
        super(owner);
        JTextArea text = new JTextArea(model.getSQLText() == null ? "" : model.getSQLText(), 10, 60);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            model.setSQLText(text.getText());
            ok = true;
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        buttons.add(okButton);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public boolean isOk() {
        return ok;
    }
}
