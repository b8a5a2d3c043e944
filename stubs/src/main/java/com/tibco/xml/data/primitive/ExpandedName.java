// Stand-in for the host engine's API: a namespace-qualified XML name.
package com.tibco.xml.data.primitive;

public final class ExpandedName implements XmlAtomicValue, XmlUberType {
    public final String namespaceURI;
    public final String localName;

    public ExpandedName(String localName) {
        this("", localName);
    }

    /** Reads the {namespace}local form that toString writes. */
    public static ExpandedName parse(String name) {
        int close = name.startsWith("{") ? name.indexOf('}') : -1;
        return close < 0 ? makeName(name) : makeName(name.substring(1, close), name.substring(close + 1));
    }

    public ExpandedName(String namespaceURI, String localName) {
        this.namespaceURI = namespaceURI == null ? "" : namespaceURI;
        this.localName = localName;
    }

    public static ExpandedName makeName(String localName) {
        return new ExpandedName("", localName);
    }

    public static ExpandedName makeName(String namespaceURI, String localName) {
        return new ExpandedName(namespaceURI, localName);
    }

    /** As an xs:QName value: itself, in the {namespace}local form. */
    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return toString();
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException("not base64Binary: " + this);
    }

    /** As a type name (a UT name), it is of that type when it is that name. */
    public boolean isA(ExpandedName type) {
        return equals(type);
    }

    /** The name as a type name: itself. */
    public ExpandedName getTypeName() {
        return this;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public String getLocalName() {
        return localName;
    }

    /** The {namespace}local form; the local name alone when there is no namespace. */
    public String getExpandedForm() {
        return toString();
    }

    public boolean equals(Object o) {
        return o instanceof ExpandedName && ((ExpandedName) o).namespaceURI.equals(namespaceURI)
                && ((ExpandedName) o).localName.equals(localName);
    }

    public int hashCode() {
        return namespaceURI.hashCode() * 31 + localName.hashCode();
    }

    public String toString() {
        return namespaceURI.length() == 0 ? localName : "{" + namespaceURI + "}" + localName;
    }
}
