// Stand-in for the host engine's API: an xs:duration value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

public class XsDuration implements XmlAtomicValue {
    private final String lexical;

    private XsDuration(String lexical) {
        this.lexical = lexical;
    }

    /** Reads an xs:duration (PnYnMnDTnHnMnS). */
    public static XsDuration compile(String text) throws com.tibco.xml.data.primitive.XmlAtomicValueParseException {
        String s = text.trim();
        if (!s.matches("-?P(\\d+Y)?(\\d+M)?(\\d+D)?(T(\\d+H)?(\\d+M)?(\\d+(\\.\\d+)?S)?)?") || s.endsWith("P") || s.endsWith("T")) {
            throw new com.tibco.xml.data.primitive.XmlAtomicValueParseException("not a duration: " + text);
        }
        return new XsDuration(s);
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
