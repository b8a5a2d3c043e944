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

    private static final java.util.Map<com.tibco.xml.datamodel.XiNode, TemplateBinding> VIEWS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** A node standing for this binding tree, for the prefix renamers (which edit the tree itself). */
    public com.tibco.xml.datamodel.XiNode asXiNode() {
        com.tibco.xml.datamodel.XiNode node = com.tibco.xml.datamodel.XiFactoryFactory.newInstance().createElement(xsl("template"));
        VIEWS.put(node, this);
        return node;
    }

    /** The binding tree the node stands for, or null. */
    static TemplateBinding forXiNode(com.tibco.xml.datamodel.XiNode node) {
        return VIEWS.get(node);
    }
}
