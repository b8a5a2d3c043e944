// Stand-in for the host engine's API: a cursor at a node of a node tree.
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.datamodel.XiNode;

public class XmlCursor4XiNode implements XmlCursor {
    private final XiNode node;

    public XmlCursor4XiNode(XiNode node) {
        this.node = node;
    }

    public XiNode getNode() {
        return node;
    }

    public String getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName name) {
        return node.getAttributeStringValue(name);
    }
}
