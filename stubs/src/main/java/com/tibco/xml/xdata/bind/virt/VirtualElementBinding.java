// Stand-in for the host engine's API: an element filled from its formula (its text, or a copy of what it selects), inside an xsl:if on the formula when optional on both sides.
package com.tibco.xml.xdata.bind.virt;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xdata.bind.Binding;
import com.tibco.xml.xdata.bind.BindingElementInfo;
import com.tibco.xml.xdata.bind.CopyOfBinding;
import com.tibco.xml.xdata.bind.ElementBinding;
import com.tibco.xml.xdata.bind.IfBinding;
import com.tibco.xml.xdata.bind.ValueOfBinding;

public class VirtualElementBinding extends VirtualDataComponentBinding {
    public VirtualElementBinding(BindingElementInfo info, ExpandedName name) {
        super(name);
    }

    public Binding normalize(Object cancelChecker) {
        ElementBinding element = new ElementBinding(BindingElementInfo.EMPTY_INFO, getName());
        if (getHasInlineFormula() && getFormula() != null) {
            Binding value;
            if (getInlineIsText()) {
                value = new ValueOfBinding(BindingElementInfo.EMPTY_INFO, getFormula());
            } else {
                value = new CopyOfBinding(BindingElementInfo.EMPTY_INFO);
                value.setFormula(getFormula() + "/@*|" + getFormula() + "/node()");
            }
            element.addChild(value);
        }
        for (Binding c : getChildren()) {
            element.addChild(c.cloneDeep());
        }
        if (getCopyMode().isInputAndOutputOptional() && getHasInlineFormula() && getFormula() != null) {
            IfBinding test = new IfBinding(BindingElementInfo.EMPTY_INFO);
            test.setFormula(getFormula());
            test.addChild(element);
            return test;
        }
        return element;
    }
}
