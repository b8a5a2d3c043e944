// Stand-in for the host engine's API: a text box for a project resource (a file of the given patterns); the plain designer has no browse dialog.
package com.tibco.bw.design.field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ResourcePickerField extends Composite {
    private final Text text;
    private final String[] filters;
    private boolean ignoreURISchema;

    /** filters: the file name patterns offered (e.g. *.keytab). */
    public ResourcePickerField(Composite parent, String[] filters, String title) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        this.filters = filters;
        this.text = new Text(this, SWT.BORDER);
        this.text.setMessage(title);
    }

    /** true: the chosen resource is kept as a plain path, without a URI scheme. */
    public void ignoreURISchema(boolean ignore) {
        this.ignoreURISchema = ignore;
    }

    public boolean isIgnoreURISchema() {
        return ignoreURISchema;
    }

    public String[] getFilters() {
        return filters;
    }

    public Text getTextField() {
        return text;
    }
}
