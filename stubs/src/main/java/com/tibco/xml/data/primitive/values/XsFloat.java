// Stand-in for the host engine's API: an xs:float value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

public class XsFloat implements XmlAtomicValue {
    private final float value;

    public XsFloat(float value) {
        this.value = value;
    }

    public static XsFloat compile(String text) throws com.tibco.xml.data.primitive.XmlAtomicValueParseException {
        try {
            return new XsFloat(Float.parseFloat(text.trim()));
        } catch (NumberFormatException e) {
            throw new com.tibco.xml.data.primitive.XmlAtomicValueParseException("not float: " + text);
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
