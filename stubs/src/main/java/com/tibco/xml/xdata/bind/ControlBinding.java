// Stand-in for the host engine's API: a control binding (if, choose, for-each, ...) that holds bindings without writing an element.
package com.tibco.xml.xdata.bind;

import com.tibco.xml.data.primitive.ExpandedName;

public abstract class ControlBinding extends Binding {
    protected ControlBinding(ExpandedName name) {
        super(name);
    }

    /** A control has no element name of its own; it is written as the XSLT instruction of its kind. */
    public ExpandedName getName() {
        return null;
    }

    protected ExpandedName xslName() {
        return name;
    }
}
