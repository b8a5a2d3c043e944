// Stand-in for the host engine's API: the converter of a Java simple type to and from its XML Schema built-in type.
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.helpers.SimpleTypeConverter;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.Date;

public class XsdBuiltInTypeConverter extends SimpleTypeConverter {
    public XsdBuiltInTypeConverter(Class javaType) {
        super(null, javaType);
    }

    /** The built-in type of the Java type (xs:long for Long, ...); xs:string for a type with none. */
    public SmType getDefaultType() {
        return typeOf(getJavaType());
    }

    public static SmType typeOf(Class c) {
        if (c == int.class || c == Integer.class) {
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
        } else if (c == byte[].class) {
            return XSDL.BASE64_BINARY;
        } else if (Date.class.isAssignableFrom(c)) {
            return XSDL.DATETIME;
        }
        return XSDL.STRING;
    }

    /** The Java type of a built-in type (Long for xs:long, ...), or null for another type. */
    public static Class javaTypeOf(SmType type) {
        if (type == null || !XSDL.NAMESPACE.equals(type.getNamespace())) {
            return null;
        }
        switch (String.valueOf(type.getName())) {
            case "string": return String.class;
            case "int": return Integer.class;
            case "long": return Long.class;
            case "short": return Short.class;
            case "byte": return Byte.class;
            case "double": return Double.class;
            case "float": return Float.class;
            case "boolean": return Boolean.class;
            case "base64Binary": return byte[].class;
            case "dateTime": return Date.class;
            default: return null;
        }
    }
}
