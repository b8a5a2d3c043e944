// Stand-in for the host engine's API: the one node class behind XiNode.
package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class XiNodeImpl implements XiNode, com.tibco.xml.datamodel.nodes.Element, com.tibco.xml.datamodel.nodes.Attribute {
    private final XiFactory factory;
    private final short type;
    private final ExpandedName name;
    private String text;
    private XmlTypedValue typed;
    private XiNode parent;
    private final List<XiNode> children = new ArrayList<>();
    private final List<XiNode> attributes = new ArrayList<>();
    private final List<XiNode> namespaces = new ArrayList<>();

    XiNodeImpl(XiFactory factory, short type, ExpandedName name, String text) {
        this.factory = factory;
        this.type = type;
        this.name = name;
        this.text = text;
    }

    public short getNodeType() { return type; }

    private com.tibco.xml.schema.SmType smType;

    /** The schema type set on the node; null (untyped) unless one was set. */
    public com.tibco.xml.schema.SmType getType() { return smType; }

    public void setType(com.tibco.xml.schema.SmType type) { smType = type; }

    public com.tibco.xml.schema.SmElement getDeclaration() { return null; }

    public ExpandedName getName() { return name; }

    public XiFactory getNodeFactory() { return factory; }

    public XiNode getParentNode() { return parent; }

    public XiNode appendChild(XiNode child) {
        XiNodeImpl c = (XiNodeImpl) child;
        if (c.parent != null) {
            ((XiNodeImpl) c.parent).children.remove(c);
        }
        c.parent = this;
        if (c.type == ATTRIBUTE) {
            attributes.removeIf(a -> a.getName().equals(c.name));
            attributes.add(c);
        } else {
            children.add(c);
        }
        typed = null;
        return c;
    }

    public XiNode appendElement(ExpandedName name) {
        return appendChild(factory.createElement(name));
    }

    public XiNode appendText(String text) {
        return appendChild(factory.createText(text));
    }

    public XiNode getFirstChild() { return children.isEmpty() ? null : children.get(0); }

    public boolean hasChildNodes() { return !children.isEmpty(); }

    public Iterator<XiNode> getChildren() { return new ArrayList<>(children).iterator(); }

    public String getStringValue() {
        if (type == TEXT || type == ATTRIBUTE || type == NAMESPACE) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (XiNode c : children) {
            sb.append(c.getStringValue());
        }
        return sb.toString();
    }

    public void setStringValue(String value) {
        if (type == TEXT || type == ATTRIBUTE) {
            text = value;
            return;
        }
        for (XiNode c : children) {
            ((XiNodeImpl) c).parent = null;
        }
        children.clear();
        if (value != null && value.length() > 0) {
            appendText(value);
        }
        typed = null;
    }

    public XmlTypedValue getTypedValue() {
        return typed != null ? typed : new XsString(getStringValue());
    }

    public void setTypedValue(XmlTypedValue value) {
        setStringValue(value == null ? null : value.getAtom(0).castAsString());
        typed = value;
    }

    public String getAttributeStringValue(ExpandedName name) {
        for (XiNode a : attributes) {
            if (a.getName().equals(name)) {
                return a.getStringValue();
            }
        }
        return null;
    }

    public XiNode getAttribute(ExpandedName name) {
        for (XiNode a : attributes) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public void setAttributeStringValue(ExpandedName name, String value) {
        appendChild(factory.createAttribute(name, value));
    }

    public void setNamespace(XiNode namespace) {
        namespaces.add(namespace);
    }

    public Iterator<XiNode> getAttributes() { return new ArrayList<>(attributes).iterator(); }

    public XiNode copy() { return factory.copyNode(this); }

    public XiNode getNextSibling() {
        if (parent == null) {
            return null;
        }
        List<XiNode> siblings = ((XiNodeImpl) parent).children;
        int i = siblings.indexOf(this);
        return i >= 0 && i + 1 < siblings.size() ? siblings.get(i + 1) : null;
    }

    public Iterator<XiNode> getNamespaces() { return new ArrayList<>(namespaces).iterator(); }

    public void removeNamespace(String prefix) {
        namespaces.removeIf(ns -> ns.getName().getLocalName().equals(prefix));
        parsedNamespaces.removeIf(ns -> ns.getName().getLocalName().equals(prefix));
    }

    private final List<XiNode> parsedNamespaces = new ArrayList<>();

    public void addParsedNamespace(String prefix, String namespaceURI) {
        parsedNamespaces.add(factory.createNamespace(prefix, namespaceURI));
    }

    public Iterator<XiNode> getDeclaredNamespaces() {
        List<XiNode> all = new ArrayList<>(parsedNamespaces);
        all.addAll(namespaces);
        return all.iterator();
    }

    public XiNode insertBefore(XiNode child, XiNode ref) {
        appendChild(child);
        if (ref != null && children.remove(child)) {
            int i = children.indexOf(ref);
            children.add(i < 0 ? children.size() : i, child);
        }
        return child;
    }

    public XiNode removeChild(XiNode child) {
        if (children.remove(child) || attributes.remove(child)) {
            ((XiNodeImpl) child).parent = null;
        }
        return child;
    }

    public com.tibco.xml.data.primitive.XmlNodeKind getNodeKind() {
        switch (type) {
            case DOCUMENT: return com.tibco.xml.data.primitive.XmlNodeKind.DOCUMENT;
            case ELEMENT: return com.tibco.xml.data.primitive.XmlNodeKind.ELEMENT;
            case ATTRIBUTE: return com.tibco.xml.data.primitive.XmlNodeKind.ATTRIBUTE;
            case NAMESPACE: return com.tibco.xml.data.primitive.XmlNodeKind.NAMESPACE;
            default: return com.tibco.xml.data.primitive.XmlNodeKind.TEXT;
        }
    }

    public XiNode getFirstAttribute() { return attributes.isEmpty() ? null : attributes.get(0); }

    public XiNode appendElement(ExpandedName name, XmlTypedValue value) {
        XiNode e = appendElement(name);
        e.setTypedValue(value);
        return e;
    }

    public void serialize(com.tibco.xml.channel.infoset.XmlContentHandler handler) throws org.xml.sax.SAXException {
        if (type == TEXT) {
            handler.text(text, false);
        } else if (type == ELEMENT) {
            for (XiNode ns : namespaces) {
                handler.prefixMapping(ns.getName().getLocalName(), ns.getStringValue());
            }
            // a node typed against its schema hands on its type, and a simple one its typed value
            handler.startElement(name, null, smType);
            for (XiNode a : attributes) {
                handler.attribute(a.getName(), a.getStringValue(), null);
            }
            if (smType != null && typed != null && com.tibco.xml.schema.SmSupport.isTextOnlyContent(smType)) {
                handler.text(typed, false);
            } else {
                for (XiNode c : new ArrayList<>(children)) {
                    c.serialize(handler);
                }
            }
            handler.endElement(name, null, smType);
        } else if (type == DOCUMENT) {
            for (XiNode c : new ArrayList<>(children)) {
                c.serialize(handler);
            }
        }
    }

    public String toString() {
        return com.tibco.xml.datamodel.helpers.XiSerializer.serialize(this);
    }
}
