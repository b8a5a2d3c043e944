// Stand-in for the host engine's API: an xs:integer value, kept as its decimal text.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

public class XsInteger implements XmlAtomicValue {
    private final String value;

    public XsInteger(String value) {
        this.value = value;
    }

    public XsInteger(int value) {
        this(String.valueOf(value));
    }

    /** Reads an integer's lexical form. */
    public static XsInteger compile(String text) throws com.tibco.xml.data.primitive.XmlAtomicValueParseException {
        try {
            return new XsInteger(new java.math.BigInteger(text.trim()).toString());
        } catch (NumberFormatException e) {
            throw new com.tibco.xml.data.primitive.XmlAtomicValueParseException("not an integer: " + text);
        }
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return value;
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException("not base64Binary: " + value);
    }

    /** The value's lexical form. */
    public String toString() {
        return castAsString();
    }
}
