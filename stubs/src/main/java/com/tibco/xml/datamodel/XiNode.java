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

    /** The children the test accepts. */
    default Iterator<XiNode> getChildren(com.tibco.xml.datamodel.navigation.NameNodeTest test) {
        java.util.List<XiNode> found = new java.util.ArrayList<>();
        for (Iterator<XiNode> it = getChildren(); it.hasNext();) {
            XiNode c = it.next();
            if (test.matches(c)) {
                found.add(c);
            }
        }
        return found.iterator();
    }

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

    /** The namespace nodes declared on this element (name: the prefix, value: the URI); none by default. */
    default Iterator<XiNode> getNamespaces() {
        return java.util.Collections.emptyIterator();
    }

    /** The namespace declarations of this element, those a parser read among them; as getNamespaces by default. */
    default Iterator<XiNode> getDeclaredNamespaces() {
        return getNamespaces();
    }

    /** Records a declaration the parser read (it stays out of getNamespaces and of serialization: the serializers declare what they write). */
    default void addParsedNamespace(String prefix, String namespaceURI) {
    }

    /** Declares the prefix for the namespace on this element. */
    default void setNamespace(String prefix, String namespaceURI) {
        setNamespace(getNodeFactory().createNamespace(prefix, namespaceURI));
    }

    /** Removes this element's declaration of the prefix; a node that holds none has nothing to remove. */
    default void removeNamespace(String prefix) {
    }

    /** The first namespace declared on this element, or null. */
    default XiNode getFirstNamespace() {
        Iterator<XiNode> it = getDeclaredNamespaces();
        return it.hasNext() ? it.next() : null;
    }

    /** The prefixes declared on this element. */
    default Iterator<String> getLocalPrefixes() {
        java.util.List<String> prefixes = new java.util.ArrayList<>();
        for (Iterator<XiNode> it = getDeclaredNamespaces(); it.hasNext();) {
            prefixes.add(it.next().getName().getLocalName());
        }
        return prefixes.iterator();
    }

    /** The prefixes in scope: this element's, then its ancestors' not redeclared. */
    default Iterator<String> getPrefixes() {
        java.util.LinkedHashSet<String> prefixes = new java.util.LinkedHashSet<>();
        for (XiNode n = this; n != null; n = n.getParentNode()) {
            for (Iterator<String> it = n.getLocalPrefixes(); it.hasNext();) {
                prefixes.add(it.next());
            }
        }
        return prefixes.iterator();
    }

    /** The namespace the prefix is bound to here or on an ancestor; fails when it is not declared. */
    default String getNamespaceURIForPrefix(String prefix) throws com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException {
        for (XiNode n = this; n != null; n = n.getParentNode()) {
            for (Iterator<XiNode> it = n.getDeclaredNamespaces(); it.hasNext();) {
                XiNode ns = it.next();
                if (ns.getName().getLocalName().equals(prefix)) {
                    return ns.getStringValue();
                }
            }
        }
        throw new com.tibco.xml.data.primitive.PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
    }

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
