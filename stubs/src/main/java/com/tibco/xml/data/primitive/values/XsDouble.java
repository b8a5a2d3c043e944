// Stand-in for the host engine's API: an xs:double value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

public class XsDouble implements XmlAtomicValue {
    private final double value;

    public XsDouble(double value) {
        this.value = value;
    }

    public XsDouble(String value) {
        this(Double.parseDouble(value.trim()));
    }

    public static XsDouble compile(String text) throws XmlAtomicValueParseException {
        try {
            return new XsDouble(Double.parseDouble(text.trim()));
        } catch (RuntimeException e) {
            throw new XmlAtomicValueParseException("not double: " + text);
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

    /** The value of an xs:double lexical form, INF, -INF and NaN included. */
    public static double parseDouble(String text) {
        if ("INF".equals(text)) {
            return Double.POSITIVE_INFINITY;
        }
        if ("-INF".equals(text)) {
            return Double.NEGATIVE_INFINITY;
        }
        if (!"NaN".equals(text) && (text.contains("Infinity") || text.contains("NaN"))) {
            throw new NumberFormatException("not double: " + text);
        }
        return Double.parseDouble(text);
    }

    /** The value's lexical form. */
    public String toString() {
        return castAsString();
    }
}
