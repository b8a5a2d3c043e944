// Stand-in for the host engine's API: an xsl:if: its children are written when the formula (test) holds.
package com.tibco.xml.xdata.bind;

public class IfBinding extends ControlBinding {
    public IfBinding(BindingElementInfo info) {
        super(xsl("if"));
    }

    protected String formulaAttribute() {
        return "test";
    }
}
