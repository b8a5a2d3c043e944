// Stand-in for the host engine's API: an xsl:for-each: its children are written for each item the formula selects.
package com.tibco.xml.xdata.bind;

public class ForEachBinding extends ControlBinding {
    public ForEachBinding(BindingElementInfo info) {
        super(xsl("for-each"));
    }

    public ForEachBinding(BindingElementInfo info, String formula) {
        this(info);
        setFormula(formula);
    }
}
