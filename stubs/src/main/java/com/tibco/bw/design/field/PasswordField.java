// Stand-in for the host engine's API: a text box whose input is hidden.
package com.tibco.bw.design.field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class PasswordField extends Composite {
    private final Text text;

    public PasswordField(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.text = new Text(this, SWT.BORDER | SWT.PASSWORD);
    }

    public Text getTextControl() {
        return text;
    }
}
