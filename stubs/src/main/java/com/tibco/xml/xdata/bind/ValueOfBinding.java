// Stand-in for the host engine's API: an xsl:value-of: the text of what the formula selects.
package com.tibco.xml.xdata.bind;

public class ValueOfBinding extends ControlBinding {
    public ValueOfBinding(BindingElementInfo info) {
        super(xsl("value-of"));
    }

    public ValueOfBinding(BindingElementInfo info, String formula) {
        this(info);
        setFormula(formula);
    }
}
