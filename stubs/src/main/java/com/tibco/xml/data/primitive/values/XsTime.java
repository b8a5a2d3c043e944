// Stand-in for the host engine's API: an xs:time value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;

public class XsTime implements XmlAtomicValue {
    private final String lexical;

    private XsTime(String lexical) {
        this.lexical = lexical;
    }

    /** Reads hh:mm:ss[.fff][zone]. */
    public static XsTime compile(String text) throws com.tibco.xml.data.primitive.XmlAtomicValueParseException {
        String s = text.trim();
        if (!s.matches("\\d\\d:\\d\\d:\\d\\d(\\.\\d+)?(Z|[+-]\\d\\d:\\d\\d)?")) {
            throw new com.tibco.xml.data.primitive.XmlAtomicValueParseException("not a time: " + text);
        }
        return new XsTime(s);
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
