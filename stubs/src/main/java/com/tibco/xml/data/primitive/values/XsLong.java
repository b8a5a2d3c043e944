// Stand-in for the host engine's API: an xs:long value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

public class XsLong implements XmlAtomicValue {
    private final long value;

    public XsLong(long value) {
        this.value = value;
    }

    /** The value of a long's lexical form. */
    public XsLong(String text) {
        this(Long.parseLong(text.trim()));
    }

    public static XsLong compile(String text) throws com.tibco.xml.data.primitive.XmlAtomicValueParseException {
        try {
            return new XsLong(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            throw new com.tibco.xml.data.primitive.XmlAtomicValueParseException("not long: " + text);
        }
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return String.valueOf(value);
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException("not base64Binary: " + value);
    }

    /** The value's lexical form. */
    public String toString() {
        return castAsString();
    }
}
