// Stand-in for the host engine's API: a cursor at a node of a node tree.
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.datamodel.XiNode;

public class XmlCursor4XiNode implements XmlCursor {
    private XiNode node;

    public XmlCursor4XiNode(XiNode node) {
        this.node = node;
    }

    public XiNode getNode() {
        return node;
    }

    public String getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName name) {
        return node.getAttributeStringValue(name);
    }

    public boolean moveToFirstChild() {
        XiNode first = node.getFirstChild();
        if (first != null) {
            node = first;
        }
        return first != null;
    }

    public boolean moveToFollowingSibling() {
        XiNode next = node.getNextSibling();
        if (next != null) {
            node = next;
        }
        return next != null;
    }

    public boolean moveToParent() {
        XiNode parent = node.getParentNode();
        if (parent != null) {
            node = parent;
        }
        return parent != null;
    }

    public com.tibco.xml.data.primitive.ExpandedName getName() {
        return node.getName();
    }

    public com.tibco.xml.data.primitive.XmlNodeKind getNodeKind() {
        return node.getNodeKind();
    }

    /** The node's kind (XiNode.ELEMENT, ...). */
    public short getNodeType() {
        return node.getNodeType();
    }

    /** Sets an attribute of the node at the cursor (over any of that name). */
    public void setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName name, String value) {
        node.removeAttribute(name);
        node.setAttributeStringValue(name, value);
    }
}
