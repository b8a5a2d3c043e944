// Stand-in for the host engine's API: helpers over the XML node tree shared by designer and engine.
package com.tibco.ae.designerapi.xml;

import com.tibco.xml.datamodel.XiNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XiNodeUtilities {
    public static final String NO_NAMESPACE = "";

    /** The value of the node's attribute of that (unqualified) name, or null. */
    public static String getAttribute(XiNode node, String name) {
        return node == null ? null : node.getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName(name));
    }

    /** Sets the node's attribute of that (unqualified) name. */
    public static void setAttribute(XiNode node, String name, String value) {
        node.setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName.makeName(name), value);
    }

    /** Puts the child in place of the node's child of that name (in that namespace); without one, appends it. */
    public static void setChildNode(XiNode node, String namespace, String name, XiNode child) {
        XiNode old = com.tibco.xml.datamodel.helpers.XiChild.getChild(node,
                com.tibco.xml.data.primitive.ExpandedName.makeName(namespace == null ? "" : namespace, name));
        if (old != null) {
            node.insertBefore(child, old);
            node.removeChild(old);
        } else {
            node.appendChild(child);
        }
    }

    /** The element at the '/'-separated path of child names (in that namespace) below the node, or null. */
    public static XiNode getChildAtPath(XiNode node, String namespace, String path) {
        XiNode current = node;
        for (String step : path.split("/")) {
            if (step.length() == 0) {
                continue;
            }
            if (current == null) {
                return null;
            }
            current = com.tibco.xml.datamodel.helpers.XiChild.getChild(current,
                    com.tibco.xml.data.primitive.ExpandedName.makeName(namespace == null ? "" : namespace, step));
        }
        return current;
    }

    /** Puts the value as the only child of the element at the path, making the missing elements of the path. */
    public static void setChildAtPath(XiNode node, String namespace, String path, XiNode value) {
        XiNode current = node;
        for (String step : path.split("/")) {
            if (step.length() == 0) {
                continue;
            }
            com.tibco.xml.data.primitive.ExpandedName name =
                    com.tibco.xml.data.primitive.ExpandedName.makeName(namespace == null ? "" : namespace, step);
            XiNode child = com.tibco.xml.datamodel.helpers.XiChild.getChild(current, name);
            current = child != null ? child : current.appendElement(name);
        }
        removeAllChildren(current);
        current.appendChild(value);
    }

    /** Takes all children away from the node. */
    public static void removeAllChildren(XiNode node) {
        if (node == null) {
            return;
        }
        List<XiNode> children = new ArrayList<>();
        for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            children.add(it.next());
        }
        for (XiNode c : children) {
            node.removeChild(c);
        }
    }

    /** The element children, in order; none for a null node. */
    public static XiNode[] getChildren(XiNode node) {
        List<XiNode> children = new ArrayList<>();
        if (node != null) {
            for (Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
                XiNode c = it.next();
                if (c.getNodeType() == XiNode.ELEMENT) {
                    children.add(c);
                }
            }
        }
        return children.toArray(new XiNode[0]);
    }

    /** A deep copy of the node. */
    public static XiNode clone(XiNode node) {
        return node == null ? null : node.copy();
    }

    /** The node's element children. */
    public static XiNode[] getElements(XiNode node) {
        java.util.List<XiNode> elements = new java.util.ArrayList<>();
        for (java.util.Iterator it = com.tibco.xml.datamodel.helpers.XiChild.getIterator(node); it.hasNext();) {
            elements.add((XiNode) it.next());
        }
        return elements.toArray(new XiNode[0]);
    }

    /** The number of the node's element children; none for a null node. */
    public static int getElementCount(XiNode node) {
        return node == null ? 0 : getElements(node).length;
    }

    /** The text of the node's child of that namespace and name, or null. */
    public static String getChildNodeValue(XiNode node, String namespace, String name) {
        XiNode child = com.tibco.xml.datamodel.helpers.XiChild.getChild(node, com.tibco.xml.data.primitive.ExpandedName.makeName(namespace, name));
        return child == null ? null : child.getStringValue();
    }
}
