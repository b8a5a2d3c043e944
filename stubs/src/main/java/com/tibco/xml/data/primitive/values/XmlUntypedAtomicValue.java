// Stand-in for the host engine's API: an atomic value without a type, its text as written.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

public class XmlUntypedAtomicValue implements XmlAtomicValue {
    private final String text;

    public XmlUntypedAtomicValue(String text) {
        this.text = text;
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public String castAsString() {
        return text;
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        try {
            return java.util.Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            throw new XmlAtomicValueCastException("not base64Binary: " + text);
        }
    }

    public String toString() {
        return text;
    }
}
