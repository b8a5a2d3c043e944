// Stand-in for the host engine's API: a text box for a file (or directory) name; the plain designer has no browse dialog.
package com.tibco.bw.design.field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FilePickerField extends Composite {
    private final Text text;
    private final String[] extensions;

    /** extensions: the file name patterns offered (e.g. *.pdf); null for a directory. */
    public FilePickerField(Composite parent, String[] extensions, String title) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.extensions = extensions;
        this.text = new Text(this, SWT.BORDER);
        this.text.setMessage(title);
    }

    public String[] getExtensions() {
        return extensions;
    }

    public Text getTextControl() {
        return text;
    }
}
