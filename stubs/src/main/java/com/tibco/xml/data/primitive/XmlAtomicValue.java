// Stand-in for the host engine's API: one atomic XML value.
package com.tibco.xml.data.primitive;

public interface XmlAtomicValue extends XmlTypedValue {
    String castAsString();

    byte[] castAsBase64Binary() throws XmlAtomicValueCastException;

    /** The name of the value's type (xs:string for a value of no known type). */
    default ExpandedName getTypeName() {
        ExpandedName known = UT.typeOf(this);
        return known != null ? known : UT.STRING;
    }

    /** The value's atomic type, as isA answers it. */
    default XmlUberType getUberType() {
        ExpandedName known = UT.typeOf(this);
        if (known != null) {
            return known;
        }
        XmlAtomicValue value = this;
        return new XmlUberType() {
            public boolean isA(ExpandedName type) {
                return value.isA(type);
            }
        };
    }

    /** The bytes of an xs:hexBinary value. */
    default byte[] castAsHexBinary() throws XmlAtomicValueCastException {
        String s = castAsString().trim();
        if (s.length() % 2 != 0) {
            throw new XmlAtomicValueCastException("not hexBinary: " + s);
        }
        try {
            return java.util.HexFormat.of().parseHex(s);
        } catch (IllegalArgumentException e) {
            throw new XmlAtomicValueCastException("not hexBinary: " + s);
        }
    }

    /** The value as an xs:time (its lexical form). */
    default com.tibco.xml.data.primitive.values.XsTime castAsTime() throws XmlAtomicValueCastException {
        String s = castAsString().trim();
        try {
            return com.tibco.xml.data.primitive.values.XsTime.compile(s);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException("not a time: " + s);
        }
    }

    default java.math.BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
        try {
            return new java.math.BigDecimal(castAsString().trim());
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueCastException("not a decimal: " + castAsString());
        }
    }

    default java.math.BigInteger castAsInteger() throws XmlAtomicValueCastException {
        try {
            return new java.math.BigInteger(castAsString().trim());
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueCastException("not an integer: " + castAsString());
        }
    }

    /** Whether the value is of that atomic type (a UT name). */
    default boolean isA(ExpandedName type) {
        return false;
    }

    /** The numeric, boolean and date casts read the value's string form as XML Schema writes it. */
    default int castAsInt() throws XmlAtomicValueCastException {
        return (int) castAsLong();
    }

    default long castAsLong() throws XmlAtomicValueCastException {
        try {
            return Long.parseLong(castAsString().trim());
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueCastException("not an integer: " + castAsString());
        }
    }

    default short castAsShort() throws XmlAtomicValueCastException {
        return (short) castAsLong();
    }

    default byte castAsByte() throws XmlAtomicValueCastException {
        return (byte) castAsLong();
    }

    default double castAsDouble() throws XmlAtomicValueCastException {
        String s = castAsString().trim();
        try {
            return s.equals("INF") ? Double.POSITIVE_INFINITY : s.equals("-INF") ? Double.NEGATIVE_INFINITY : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueCastException("not a number: " + s);
        }
    }

    default float castAsFloat() throws XmlAtomicValueCastException {
        return (float) castAsDouble();
    }

    default boolean castAsBoolean() throws XmlAtomicValueCastException {
        String s = castAsString().trim();
        if (s.equals("true") || s.equals("1")) {
            return true;
        }
        if (s.equals("false") || s.equals("0")) {
            return false;
        }
        throw new XmlAtomicValueCastException("not a boolean: " + s);
    }

    default com.tibco.xml.data.primitive.values.XsDate castAsDate() throws XmlAtomicValueCastException {
        try {
            java.time.LocalDate d = java.time.LocalDate.parse(castAsString().trim().substring(0, 10));
            return new com.tibco.xml.data.primitive.values.XsDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        } catch (RuntimeException e) {
            throw new XmlAtomicValueCastException("not a date: " + castAsString());
        }
    }

    default com.tibco.xml.data.primitive.values.XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
        try {
            return com.tibco.xml.data.primitive.values.XsDateTime.parse(castAsString().trim());
        } catch (RuntimeException e) {
            throw new XmlAtomicValueCastException("not a dateTime: " + castAsString());
        }
    }
}
