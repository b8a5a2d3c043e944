// Stand-in for the host engine's API: an xs:base64Binary value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;

import java.util.Base64;

public class XsBase64Binary implements XmlAtomicValue {
    private final byte[] bytes;

    public XsBase64Binary(byte[] bytes) {
        this.bytes = bytes;
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public byte[] castAsBase64Binary() {
        return bytes;
    }

    public boolean isA(com.tibco.xml.data.primitive.ExpandedName type) {
        return com.tibco.xml.data.primitive.UT.BASE64_BINARY.equals(type);
    }

    /** The value's lexical form. */
    public String toString() {
        return castAsString();
    }
}
