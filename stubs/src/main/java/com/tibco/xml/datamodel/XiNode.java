// Stand-in for the host engine's API: a node of the XML tree (document, element, text or attribute).
package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;

import java.util.Iterator;

public interface XiNode extends com.tibco.xml.data.primitive.XmlTreeNode {
    short DOCUMENT = 9;
    short ELEMENT = 1;
    short ATTRIBUTE = 2;
    short TEXT = 3;
    short NAMESPACE = 13;

    /** The node's kind: DOCUMENT, ELEMENT, ATTRIBUTE, TEXT or NAMESPACE. */
    short getNodeType();

    /** The schema type the node was validated against; null for an untyped node. */
    com.tibco.xml.schema.SmType getType();

    /** Annotates the node with a schema type. */
    void setType(com.tibco.xml.schema.SmType type);

    /** The element declaration the node was validated against; null for an untyped node. */
    com.tibco.xml.schema.SmElement getDeclaration();

    ExpandedName getName();

    XiFactory getNodeFactory();

    XiNode getParentNode();

    /** Appends the node (moving it from any former parent) and returns it. */
    XiNode appendChild(XiNode child);

    XiNode appendElement(ExpandedName name);

    XiNode appendText(String text);

    XiNode getFirstChild();

    boolean hasChildNodes();

    Iterator<XiNode> getChildren();

    String getStringValue();

    void setStringValue(String value);

    XmlTypedValue getTypedValue();

    void setTypedValue(XmlTypedValue value);

    /** The node's single atomic value (its text as xs:string when untyped). */
    default com.tibco.xml.data.primitive.XmlAtomicValue getAtomicValue() {
        return getTypedValue().getAtom(0);
    }

    String getAttributeStringValue(ExpandedName name);

    /** The attribute node of that name, or null. */
    XiNode getAttribute(ExpandedName name);

    void setAttributeStringValue(ExpandedName name, String value);

    /** The attribute's value (untyped), or null when there is none. */
    default com.tibco.xml.data.primitive.XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        String v = getAttributeStringValue(name);
        return v == null ? null : new com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue(v);
    }

    default void setAttributeTypedValue(ExpandedName name, com.tibco.xml.data.primitive.XmlTypedValue value) {
        setAttributeStringValue(name, ((com.tibco.xml.data.primitive.XmlAtomicValue) value).castAsString());
    }

    Iterator<XiNode> getAttributes();

    /** Declares a namespace (from XiFactory.createNamespace) on this element. */
    void setNamespace(XiNode namespace);

    /** The next child of the same parent, or null. */
    XiNode getNextSibling();

    /** Whether getNextSibling gives a node. */
    default boolean hasNextSibling() {
        return getNextSibling() != null;
    }

    /** A deep copy without a parent. */
    XiNode copy();

    /** Removes the child and returns it. */
    XiNode removeChild(XiNode child);

    /** The same; the flag is the host's choice about the removed node, which here is just taken out. */
    default void removeChild(XiNode child, boolean flag) {
        removeChild(child);
    }

    /** Removes the attribute of that name, if there is one. */
    default void removeAttribute(ExpandedName name) {
        for (java.util.Iterator<XiNode> i = getAttributes(); i.hasNext();) {
            XiNode a = i.next();
            if (a.getName().equals(name)) {
                removeChild(a);
            }
        }
    }

    /** Adds an attribute node (replacing one of the same name). */
    default void setAttribute(XiNode attribute) {
        appendChild(attribute);
    }

    /** Inserts the child before ref (at the end when ref is null); returns the child. */
    XiNode insertBefore(XiNode child, XiNode ref);

    com.tibco.xml.data.primitive.XmlNodeKind getNodeKind();

    /** The first attribute node, or null. */
    XiNode getFirstAttribute();

    /** Appends an element holding that value and returns it. */
    XiNode appendElement(ExpandedName name, XmlTypedValue value);

    /** Appends an element holding that text (empty for null) and returns it. */
    default XiNode appendElement(ExpandedName name, String value) {
        XiNode e = appendElement(name);
        e.setStringValue(value);
        return e;
    }

    /** Hands the node and its content to the handler as content events. */
    void serialize(com.tibco.xml.channel.infoset.XmlContentHandler handler) throws org.xml.sax.SAXException;
}
