// Stand-in for the host engine's API: an element of the given name holding a copy of the content (attributes and children) of what its formula selects.
package com.tibco.xml.xdata.bind.virt;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.CopyOfBinding;
import com.tibco.xml.xdata.bind.ElementBinding;

public class TypeCopyOfBinding extends VirtualDataComponentBinding {
    public TypeCopyOfBinding(BindingElementInfo info, ExpandedName name) {
        super(name);
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }

    public Binding normalize(Object cancelChecker) {
        ElementBinding element = new ElementBinding(BindingElementInfo.EMPTY_INFO, getName());
        CopyOfBinding copy = new CopyOfBinding(BindingElementInfo.EMPTY_INFO);
        copy.setFormula(getFormula() + "/@*|" + getFormula() + "/node()");
        element.addChild(copy);
        return element;
    }
}
