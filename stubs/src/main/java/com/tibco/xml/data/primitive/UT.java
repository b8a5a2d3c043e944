// Stand-in for the host engine's API: the names of the XML Schema atomic types a value can be asked about (XmlAtomicValue.isA).
package com.tibco.xml.data.primitive;

public final class UT {
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public static final ExpandedName BOOLEAN = ExpandedName.makeName(XSD, "boolean");
    public static final ExpandedName BASE64_BINARY = ExpandedName.makeName(XSD, "base64Binary");
    public static final ExpandedName HEX_BINARY = ExpandedName.makeName(XSD, "hexBinary");
    public static final ExpandedName STRING = ExpandedName.makeName(XSD, "string");
    public static final ExpandedName BYTE = ExpandedName.makeName(XSD, "byte");
    public static final ExpandedName SHORT = ExpandedName.makeName(XSD, "short");
    public static final ExpandedName INT = ExpandedName.makeName(XSD, "int");
    public static final ExpandedName INTEGER = ExpandedName.makeName(XSD, "integer");
    public static final ExpandedName LONG = ExpandedName.makeName(XSD, "long");
    public static final ExpandedName UNSIGNED_BYTE = ExpandedName.makeName(XSD, "unsignedByte");
    public static final ExpandedName UNSIGNED_SHORT = ExpandedName.makeName(XSD, "unsignedShort");
    public static final ExpandedName UNSIGNED_INT = ExpandedName.makeName(XSD, "unsignedInt");
    public static final ExpandedName UNSIGNED_LONG = ExpandedName.makeName(XSD, "unsignedLong");
    public static final ExpandedName POSITIVE_INTEGER = ExpandedName.makeName(XSD, "positiveInteger");
    public static final ExpandedName NON_NEGATIVE_INTEGER = ExpandedName.makeName(XSD, "nonNegativeInteger");
    public static final ExpandedName NEGATIVE_INTEGER = ExpandedName.makeName(XSD, "negativeInteger");
    public static final ExpandedName NON_POSITIVE_INTEGER = ExpandedName.makeName(XSD, "nonPositiveInteger");
    public static final ExpandedName FLOAT = ExpandedName.makeName(XSD, "float");
    public static final ExpandedName DOUBLE = ExpandedName.makeName(XSD, "double");
    public static final ExpandedName DECIMAL = ExpandedName.makeName(XSD, "decimal");
    public static final ExpandedName DATE = ExpandedName.makeName(XSD, "date");
    public static final ExpandedName TIME = ExpandedName.makeName(XSD, "time");
    public static final ExpandedName DATETIME = ExpandedName.makeName(XSD, "dateTime");
    public static final ExpandedName YEAR_MONTH = ExpandedName.makeName(XSD, "gYearMonth");
    public static final ExpandedName YEAR = ExpandedName.makeName(XSD, "gYear");
    public static final ExpandedName MONTH_DAY = ExpandedName.makeName(XSD, "gMonthDay");
    public static final ExpandedName DAY = ExpandedName.makeName(XSD, "gDay");
    public static final ExpandedName MONTH = ExpandedName.makeName(XSD, "gMonth");

    /** The type name of a value of the stand-in's value classes (XsInt: int, ...); null for another. */
    static ExpandedName typeOf(XmlAtomicValue value) {
        switch (value.getClass().getSimpleName()) {
            case "XsString": return STRING;
            case "XsBoolean": return BOOLEAN;
            case "XsByte": return BYTE;
            case "XsShort": return SHORT;
            case "XsInt": return INT;
            case "XsInteger": return INTEGER;
            case "XsLong": return LONG;
            case "XsFloat": return FLOAT;
            case "XsDouble": return DOUBLE;
            case "XsDecimal": return DECIMAL;
            case "XsDate": return DATE;
            case "XsDateTime": return DATETIME;
            case "XsBase64Binary": return BASE64_BINARY;
            case "XsHexBinary": return HEX_BINARY;
            case "XsUnsignedByte": return UNSIGNED_BYTE;
            case "XsUnsignedShort": return UNSIGNED_SHORT;
            case "XsUnsignedInt": return UNSIGNED_INT;
            case "XsUnsignedLong": return UNSIGNED_LONG;
            case "XsTime": return TIME;
            default: return null;
        }
    }

    private UT() {
    }
}
