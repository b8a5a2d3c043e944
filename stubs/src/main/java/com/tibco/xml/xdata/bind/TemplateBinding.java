// Stand-in for the host engine's API: the root of a binding tree (an XSLT template).
package com.tibco.xml.xdata.bind;

public class TemplateBinding extends Binding {
    private String localExcludePrefixes;

    public TemplateBinding() {
        super(null);
    }

    public TemplateBinding(BindingElementInfo info, Object mode, Object match) {
        super(null);
    }

    public void setLocalExcludePrefixes(String prefixes) {
        localExcludePrefixes = prefixes;
    }

    public String getLocalExcludePrefixes() {
        return localExcludePrefixes;
    }
}
