// Stand-in for the host engine's API: an xsl:choose holding whens and an otherwise.
package com.tibco.xml.xdata.bind;

public class ChooseBinding extends ControlBinding {
    public ChooseBinding(BindingElementInfo info) {
        super(xsl("choose"));
    }
}
