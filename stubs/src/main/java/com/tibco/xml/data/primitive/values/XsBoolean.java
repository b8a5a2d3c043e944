// Stand-in for the host engine's API: an xs:boolean value.
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;

public class XsBoolean implements XmlAtomicValue {
    public static final XsBoolean TRUE = new XsBoolean(true);
    public static final XsBoolean FALSE = new XsBoolean(false);

    private final boolean value;

    /** The value of a boolean's lexical form (true, false, 1, 0). */
    public XsBoolean(String text) {
        this(parseBoolean(text));
    }

    public XsBoolean(boolean value) {
        this.value = value;
    }

    public static XsBoolean compile(String text) throws XmlAtomicValueParseException {
        try {
            return new XsBoolean(parse(text.trim()));
        } catch (RuntimeException e) {
            throw new XmlAtomicValueParseException("not boolean: " + text);
        }
    }

    private static boolean parse(String s) {
        if (s.equals("true") || s.equals("1")) {
            return true;
        }
        if (s.equals("false") || s.equals("0")) {
            return false;
        }
        throw new IllegalArgumentException(s);
    }

    public boolean isA(com.tibco.xml.data.primitive.ExpandedName type) {
        return com.tibco.xml.data.primitive.UT.BOOLEAN.equals(type);
    }

    public XmlAtomicValue getAtom(int index) {
        return this;
    }

    public boolean castAsBoolean() {
        return value;
    }

    public String castAsString() {
        return String.valueOf(value);
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException("not base64Binary: " + value);
    }

    /** The value of an xs:boolean lexical form: true, false, 1 or 0. */
    public static boolean parseBoolean(String text) {
        if ("true".equals(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equals(text) || "0".equals(text)) {
            return false;
        }
        throw new IllegalArgumentException("not boolean: " + text);
    }

    /** The value's lexical form. */
    public String toString() {
        return castAsString();
    }
}
