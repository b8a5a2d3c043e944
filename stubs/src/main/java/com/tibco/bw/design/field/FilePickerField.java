// Stand-in for the host engine's API: a text box for a file (or directory) name with a browse button beside it.
package com.tibco.bw.design.field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

public class FilePickerField extends Composite {
    protected Text fileText;
    private final String[] extensions;
    private final String title;

    /** extensions: the file name patterns offered (e.g. *.pdf); null: any file. */
    public FilePickerField(Composite parent, String[] extensions, String title) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        this.extensions = extensions;
        this.title = title;
        this.fileText = new Text(this, SWT.BORDER);
        this.fileText.setMessage(title == null ? "" : title);
        this.fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Button browse = new Button(this, SWT.PUSH);
        browse.setText("...");
        browse.addListener(SWT.Selection, e -> {
            String chosen = callDialog(this, this.extensions, this.title);
            if (chosen != null) {
                fileText.setText(chosen);
            }
        });
    }

    public String[] getExtensions() {
        return extensions;
    }

    public Text getTextControl() {
        return fileText;
    }

    /** The browse button's dialog: the name chosen, or null (a file dialog on the local disk). */
    protected String callDialog(Composite composite, String[] extensions, String title) {
        FileDialog dialog = new FileDialog(composite.getShell(), SWT.OPEN);
        dialog.setText(title == null ? "" : title);
        if (extensions != null) {
            dialog.setFilterExtensions(extensions);
        }
        return dialog.open();
    }
}
