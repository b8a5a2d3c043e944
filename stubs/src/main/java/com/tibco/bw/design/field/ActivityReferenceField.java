// Stand-in for the host engine's API: a field naming another activity of the process (those the filter selects), typed in its text control.
package com.tibco.bw.design.field;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.swt.widgets.Composite;

public class ActivityReferenceField extends PropertyField {
    private final IFilter filter;

    public ActivityReferenceField(Composite parent, IFilter filter) {
        super(parent, null);
        this.filter = filter;
    }

    /** Which activities may be named. */
    public IFilter getFilter() {
        return filter;
    }
}
