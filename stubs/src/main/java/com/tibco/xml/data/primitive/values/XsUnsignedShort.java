// Stand-in for the host engine's API: an xs:unsignedShort value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

public class XsUnsignedShort implements XmlAtomicValue {
    private final String lexical;

    public XsUnsignedShort(short value) {
        this.lexical = String.valueOf(value & 0xffff);
    }

    public XsUnsignedShort(int value) {
        this.lexical = String.valueOf(value);
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return lexical;
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException("not base64Binary: " + lexical);
    }

    public String toString() {
        return lexical;
    }
}
