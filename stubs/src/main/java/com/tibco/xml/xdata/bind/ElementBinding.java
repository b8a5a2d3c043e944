// Stand-in for the host engine's API: a binding that writes an element of the given name.
package com.tibco.xml.xdata.bind;

import com.tibco.xml.data.primitive.ExpandedName;

public class ElementBinding extends Binding {
    public ElementBinding(BindingElementInfo info, ExpandedName name) {
        super(name);
    }

    public void setLiteralName(ExpandedName name) {
        this.name = name;
    }
}
