// Stand-in for the host engine's API: an xs:byte value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

public class XsByte implements XmlAtomicValue {
    private final byte value;

    public XsByte(byte value) {
        this.value = value;
    }

    public static XsByte compile(String text) throws XmlAtomicValueParseException {
        try {
            return new XsByte(Byte.parseByte(text.trim()));
        } catch (RuntimeException e) {
            throw new XmlAtomicValueParseException("not byte: " + text);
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
