// Stand-in for the host engine's API: the designer's dialog listing errors.
package com.tibco.ae.designerapi.ui;

import com.tibco.ae.designerapi.DesignerError;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

public class AEErrorDialog extends JDialog {
    private final DesignerError[] errors;

    public AEErrorDialog(Frame owner, String title, boolean modal, DesignerError[] errors) {
        super(owner, title, modal);
        this.errors = errors;
        getContentPane().add(new JScrollPane(new JList<Object>(errors)));
        pack();
    }

    /** A dialog of the errors, with no owner. */
    public AEErrorDialog(boolean modal, DesignerError[] errors) {
        this(null, "Errors", modal, errors);
    }

    /** Shows the errors; without a display they go to standard error. */
    public void show() {
        if (GraphicsEnvironment.isHeadless()) {
            for (DesignerError e : errors) {
                System.err.println(getTitle() + ": " + e);
            }
            return;
        }
        super.show();
    }
}
