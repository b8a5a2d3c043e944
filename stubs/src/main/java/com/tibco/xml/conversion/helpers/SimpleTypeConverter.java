// Stand-in for the host engine's API: converts the XML text of a simple type to and from a Java value type (strings, numbers, booleans, characters, dates, bytes).
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsGregorianSupport;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPattern;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Date;

public class SimpleTypeConverter implements TypeConverter, XmlReflector {
    private final ExpandedName name;
    private final Class javaType;

    public SimpleTypeConverter(ExpandedName name, Class javaType) {
        this.name = name;
        this.javaType = javaType;
    }

    /** The Java types this converter reads and writes as simple XML values. */
    public static boolean isSimpleJavaType(Class c) {
        return c.isPrimitive() || c == String.class || c == Character.class || c == Boolean.class
                || Number.class.isAssignableFrom(c) || Date.class.isAssignableFrom(c) || c == byte[].class;
    }

    public ExpandedName getExpandedName() {
        return name;
    }

    public XPathPattern getPattern() {
        return null;
    }

    public Class getJavaType() {
        return javaType;
    }

    public SmType getDefaultType() {
        return XSDL.STRING;
    }

    public Object createRootObject(ExpandedName elementName, Object parent) {
        return null;
    }

    public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
        if (value == null || value.isEmpty()) {
            return null;
        }
        XmlAtomicValue atom = value.getAtom(0);
        try {
            if (javaType == byte[].class) {
                return atom.castAsBase64Binary();
            }
            if (Date.class.isAssignableFrom(javaType)) {
                return new Date(atom.castAsDateTime().getTimeSinceEpoch());
            }
        } catch (Exception e) {
            throw new ConversionException("cannot convert " + atom.castAsString() + " to " + javaType.getName(), e);
        }
        return convertSimpleType(atom.castAsString());
    }

    public Object convertSimpleType(String text) throws ConversionException {
        Class c = javaType;
        try {
            String t = text.trim();
            if (c == String.class || c == Object.class) {
                return text;
            } else if (c == char.class || c == Character.class) {
                return text.length() > 0 ? text.charAt(0) : ' ';
            } else if (c == int.class || c == Integer.class) {
                return Integer.valueOf(t);
            } else if (c == long.class || c == Long.class) {
                return Long.valueOf(t);
            } else if (c == short.class || c == Short.class) {
                return Short.valueOf(t);
            } else if (c == byte.class || c == Byte.class) {
                return Byte.valueOf(t);
            } else if (c == double.class || c == Double.class) {
                return Double.valueOf(t);
            } else if (c == float.class || c == Float.class) {
                return Float.valueOf(t);
            } else if (c == boolean.class || c == Boolean.class) {
                return t.equals("true") || t.equals("1");
            } else if (c == BigDecimal.class) {
                return new BigDecimal(t);
            } else if (c == BigInteger.class) {
                return new BigInteger(t);
            } else if (Date.class.isAssignableFrom(c)) {
                return new Date(XsDateTime.parse(t).getTimeSinceEpoch());
            } else if (c == byte[].class) {
                return Base64.getMimeDecoder().decode(t);
            }
        } catch (RuntimeException e) {
            throw new ConversionException("cannot convert \"" + text + "\" to " + c.getName(), e);
        }
        throw new ConversionException("no simple conversion to " + c.getName(), null);
    }

    public XmlTypedValue convertToTypedValue(Object value) throws ConversionException {
        if (value instanceof Integer) {
            return new XsInt((Integer) value);
        } else if (value instanceof Long) {
            return new XsLong((Long) value);
        } else if (value instanceof Short) {
            return new XsShort((Short) value);
        } else if (value instanceof Byte) {
            return new XsByte((Byte) value);
        } else if (value instanceof Double) {
            return new XsDouble((Double) value);
        } else if (value instanceof Float) {
            return new XsFloat((Float) value);
        } else if (value instanceof Boolean) {
            return new XsBoolean((Boolean) value);
        } else if (value instanceof Date) {
            return XsGregorianSupport.createDateTime((Date) value, null);
        } else if (value instanceof byte[]) {
            return new XsBase64Binary((byte[]) value);
        }
        return new XsString(String.valueOf(value));
    }
}
