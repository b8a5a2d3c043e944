// Stand-in for the host engine's API: makes the nodes of the XML tree.
package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;

public class XiFactory {
    public XiNode createDocument() {
        return new XiNodeImpl(this, XiNode.DOCUMENT, null, null);
    }

    /** A document; the namespace names the content it is made for and is not kept. */
    public XiNode createDocument(String namespace) {
        return createDocument();
    }

    /** A node holding a sequence of nodes (a document node here). */
    public XiNode createFragment() {
        return createDocument();
    }

    public XiNode createElement(ExpandedName name) {
        return new XiElementNode(this, name);
    }

    /** An element holding that value. */
    public XiNode createElement(ExpandedName name, com.tibco.xml.data.primitive.XmlTypedValue value) {
        XiNode e = createElement(name);
        e.setTypedValue(value);
        return e;
    }

    /** An element of that declaration, typed as the type. */
    public XiNode createElement(ExpandedName name, com.tibco.xml.schema.SmElement declaration, com.tibco.xml.schema.SmType type) {
        XiNode e = createElement(name);
        e.setType(type);
        return e;
    }

    /** An element holding that text. */
    public XiNode createElement(ExpandedName name, String text) {
        XiNode e = createElement(name);
        e.setStringValue(text);
        return e;
    }

    public XiNode createText(String text) {
        return new XiTextNode(this, text);
    }

    public XiNode createTextNode(String text) {
        return createText(text);
    }

    /** A namespace declaration (prefix to URI) to set on an element. */
    public XiNode createNamespace(String prefix, String namespaceURI) {
        return new XiNodeImpl(this, XiNode.NAMESPACE, ExpandedName.makeName(prefix), namespaceURI);
    }

    /** A deep copy of the node, without a parent. */
    public XiNode copyNode(XiNode node) {
        XiNode copy = node.getNodeType() == XiNode.ELEMENT ? createElement(node.getName())
                : node.getNodeType() == XiNode.TEXT ? createTextNode(node.getStringValue()) : new XiNodeImpl(this, node.getNodeType(), node.getName(), node.getNodeType() == XiNode.DOCUMENT ? null : node.getStringValue());
        for (java.util.Iterator<XiNode> it = node.getAttributes(); it.hasNext();) {
            copy.appendChild(copyNode(it.next()));
        }
        for (java.util.Iterator it = node.getNamespaces(); it.hasNext();) {
            XiNode ns = (XiNode) it.next();
            copy.setNamespace(createNamespace(ns.getName().getLocalName(), ns.getStringValue()));
        }
        for (java.util.Iterator<XiNode> it = node.getChildren(); it.hasNext();) {
            copy.appendChild(copyNode(it.next()));
        }
        return copy;
    }

    /** An attribute holding a QName value (as xsi:type does). */
    public XiNode createAttribute(ExpandedName name, ExpandedName value) {
        XiNode a = createAttribute(name, value.getLocalName());
        a.setTypedValue(value);
        return a;
    }

    public XiNode createAttribute(ExpandedName name, String value) {
        return new XiNodeImpl(this, XiNode.ATTRIBUTE, name, value);
    }
}
