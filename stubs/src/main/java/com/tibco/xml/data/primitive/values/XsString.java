// Stand-in for the host engine's API: an xs:string value (the typed value of a text-only node).
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

import java.util.Base64;

public class XsString implements XmlAtomicValue {
    private final String value;

    public XsString(String value) {
        this.value = value;
    }

    public static XsString compile(String text) throws com.tibco.xml.data.primitive.XmlAtomicValueParseException {
        return new XsString(text);
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return value;
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        try {
            return Base64.getMimeDecoder().decode(value.trim());
        } catch (IllegalArgumentException e) {
            throw new XmlAtomicValueCastException("not base64Binary: " + e.getMessage());
        }
    }

    /** The value's lexical form. */
    public String toString() {
        return castAsString();
    }
}
