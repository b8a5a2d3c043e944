// Stand-in for the host engine's API: an xs:short value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

public class XsShort implements XmlAtomicValue {
    private final short value;

    public XsShort(short value) {
        this.value = value;
    }

    public XsShort(String value) {
        this(Short.parseShort(value.trim()));
    }

    public static XsShort compile(String text) throws XmlAtomicValueParseException {
        try {
            return new XsShort(Short.parseShort(text.trim()));
        } catch (RuntimeException e) {
            throw new XmlAtomicValueParseException("not short: " + text);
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
