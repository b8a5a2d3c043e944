// Stand-in for the host engine's API: the XML Schema types of Java classes.
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.Date;

public class ConversionUtilities {
    /** A one-character string type named "character" in the schema. */
    public static SmType createCharacterType(MutableSchema schema) {
        return MutableSupport.createType(schema, "character");
    }

    /** The built-in type of a Java value class; null for a class that is not a simple value. */
    public static SmType getSimpleType(String methodName, ExpandedName elementName, Class c) {
        if (c == String.class || c == char.class || c == Character.class) {
            return XSDL.STRING;
        } else if (c == int.class || c == Integer.class) {
            return XSDL.INT;
        } else if (c == long.class || c == Long.class) {
            return XSDL.LONG;
        } else if (c == short.class || c == Short.class) {
            return XSDL.SHORT;
        } else if (c == byte.class || c == Byte.class) {
            return XSDL.BYTE;
        } else if (c == double.class || c == Double.class) {
            return XSDL.DOUBLE;
        } else if (c == float.class || c == Float.class) {
            return XSDL.FLOAT;
        } else if (c == boolean.class || c == Boolean.class) {
            return XSDL.BOOLEAN;
        } else if (Date.class.isAssignableFrom(c)) {
            return XSDL.DATETIME;
        } else if (c == byte[].class) {
            return XSDL.BASE64_BINARY;
        }
        return null;
    }
}
