// Stand-in for the host engine's API: an xsl:stylesheet: its templates, and the namespaces declared on it.
package com.tibco.xml.xdata.bind;

public class StylesheetBinding extends Binding {
    private final BindingElementInfo info;

    public StylesheetBinding(BindingElementInfo info) {
        super(xsl("stylesheet"));
        this.info = info;
    }

    @Override
    public BindingElementInfo getElementInfo() {
        return info;
    }
}
