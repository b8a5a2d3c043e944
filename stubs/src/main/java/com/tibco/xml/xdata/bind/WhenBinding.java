// Stand-in for the host engine's API: an xsl:when of a choose.
package com.tibco.xml.xdata.bind;

public class WhenBinding extends ControlBinding {
    public WhenBinding(BindingElementInfo info) {
        super(xsl("when"));
    }

    public WhenBinding(BindingElementInfo info, String formula) {
        this(info);
        setFormula(formula);
    }

    protected String formulaAttribute() {
        return "test";
    }
}
