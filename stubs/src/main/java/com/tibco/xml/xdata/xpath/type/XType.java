// Stand-in for the host engine's API: the type of an XPath value: its name and the names of the elements it holds; for one made of a schema element, the element (with its occurrence) and its content as sequences and choices of elements.
package com.tibco.xml.xdata.xpath.type;

import java.util.List;

public class XType {
    private final String name;
    private final List<String> childNames;
    private com.tibco.xml.schema.SmParticleTerm term;
    private boolean document;

    XType(String name, List<String> childNames) {
        this.name = name;
        this.childNames = childNames;
    }

    /** The schema element or term the type was made of, or null. */
    public com.tibco.xml.schema.SmParticleTerm getParticleTerm() {
        return term;
    }

    void setParticleTerm(com.tibco.xml.schema.SmParticleTerm term) {
        this.term = term;
    }

    /** A document holding an element of this type. */
    public boolean isDocument() {
        return document;
    }

    XType asDocument() {
        XType doc = new XType(name, childNames);
        doc.term = term;
        doc.document = true;
        return doc;
    }

    public List<String> getChildNames() {
        return childNames;
    }

    public String toString() {
        return name;
    }

    /** Kinds of type: an element, a sequence of types, a choice of types (11), no value. */
    public static final int ELEMENT = 1, SEQUENCE = 10, CHOICE = 11, EMPTY_SET = 0;

    private int code = -1;
    private XType[] components = new XType[0];
    private int min = 1;
    private int max = 1;

    static XType group(int code, java.util.List<XType> components) {
        XType t = new XType(code == CHOICE ? "choice" : code == SEQUENCE ? "sequence" : "empty", new java.util.ArrayList<>());
        t.code = code;
        t.components = components.toArray(new XType[0]);
        return t;
    }

    XType occurring(int min, int max) {
        XType t = new XType(name, childNames);
        t.term = term;
        t.code = code;
        t.components = components;
        t.min = min;
        t.max = max;
        return t;
    }

    public int getTypeCode() {
        return code >= 0 ? code : term instanceof com.tibco.xml.schema.SmElement ? ELEMENT : EMPTY_SET;
    }

    /** The sub-types of a sequence or choice. */
    XType[] getComponents() {
        return components.clone();
    }

    public XOccurrence quantifier() {
        return new XOccurrence(min, max);
    }

    /** The type without its occurrence (and for a one-item sequence or choice, that item). */
    public XType prime() {
        if (code == SEQUENCE || code == CHOICE) {
            return components.length == 1 ? components[0].prime() : this;
        }
        return min == 1 && max == 1 ? this : occurring(1, 1);
    }

    /** The element's name, or null. */
    public com.tibco.xml.data.primitive.ExpandedName getName() {
        return term instanceof com.tibco.xml.schema.SmElement ? ((com.tibco.xml.schema.SmElement) term).getExpandedName() : null;
    }

    /** The type of the children: for a document its root element, for an element its content model, else nothing. */
    public XType childAxis() {
        if (document) {
            XType root = new XType(name, childNames);
            root.term = term;
            return root;
        }
        if (code == SEQUENCE || code == CHOICE) {
            java.util.List<XType> all = new java.util.ArrayList<>();
            for (XType c : components) {
                all.add(c.childAxis());
            }
            return group(SEQUENCE, all);
        }
        if (!(term instanceof com.tibco.xml.schema.SmElement)) {
            return group(EMPTY_SET, new java.util.ArrayList<>());
        }
        return XTypeFactory.content(((com.tibco.xml.schema.SmElement) term).getType());
    }

    /** The elements of that name among this type's items ("*" as namespace matches any), or the empty type. */
    public XType nameTest(com.tibco.xml.data.primitive.ExpandedName test) {
        java.util.List<XType> found = new java.util.ArrayList<>();
        collect(this, test, found);
        return found.size() == 1 ? found.get(0) : group(found.isEmpty() ? EMPTY_SET : SEQUENCE, found);
    }

    private static void collect(XType t, com.tibco.xml.data.primitive.ExpandedName test, java.util.List<XType> found) {
        if (t.code == SEQUENCE || t.code == CHOICE) {
            for (XType c : t.components) {
                collect(c, test, found);
            }
        } else if (t.getName() != null && t.getName().getLocalName().equals(test.getLocalName())
                && ("*".equals(test.getNamespaceURI()) || String.valueOf(test.getNamespaceURI()).equals(String.valueOf(t.getName().getNamespaceURI()))
                || (test.getNamespaceURI() == null || test.getNamespaceURI().isEmpty()) && (t.getName().getNamespaceURI() == null || t.getName().getNamespaceURI().isEmpty()))) {
            found.add(t);
        }
    }

    /** The child element of that name, or null. */
    public XType getElementInContext(com.tibco.xml.data.primitive.ExpandedName name) {
        XType t = nameTest(name);
        return t.getTypeCode() == EMPTY_SET ? null : t;
    }

    /** The first item of a sequence or choice; the type itself otherwise. */
    public XType getFirstChildComponent() {
        return (code == SEQUENCE || code == CHOICE) && components.length > 0 ? components[0] : this;
    }

    /** The parent of a child type is not kept here: the empty type. */
    public XType parentAxis() {
        return group(EMPTY_SET, new java.util.ArrayList<>());
    }

    /** The atomic type of the element's simple content, by its schema type's name (its value type), or null. */
    public XType typedValue(boolean atomize) {
        com.tibco.xml.schema.SmType type = term instanceof com.tibco.xml.schema.SmElement ? ((com.tibco.xml.schema.SmElement) term).getType() : null;
        String valueType = type == null ? null : type.getValueType();
        return valueType == null ? null : new XType(valueType, new java.util.ArrayList<>());
    }

    /** Whether the element is declared nillable. */
    public boolean isNillable() {
        return term instanceof com.tibco.xml.schema.build.MutableElement && ((com.tibco.xml.schema.build.MutableElement) term).isNillable();
    }
}
