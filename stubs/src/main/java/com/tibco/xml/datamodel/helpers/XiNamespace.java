// Stand-in for the host engine's API: declares namespaces on a node.
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.datamodel.XiNode;

public class XiNamespace {
    public static void setNamespace(XiNode node, String prefix, String namespaceURI) {
        node.setNamespace(node.getNodeFactory().createNamespace(prefix, namespaceURI));
    }
}
