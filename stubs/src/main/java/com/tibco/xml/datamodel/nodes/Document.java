// Stand-in for the host engine's API: a document node made on its own.
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;

public class Document {
    private final XiNode node = XiFactoryFactory.newInstance().createDocument();

    public XiNode appendChild(XiNode child) {
        return node.appendChild(child);
    }

    public XiNode getNode() {
        return node;
    }
}
