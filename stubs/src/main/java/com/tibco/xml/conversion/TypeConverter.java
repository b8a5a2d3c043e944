// Stand-in for the host engine's API: converts between a Java type and an XML simple type.
package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xpath.pattern.XPathPattern;

public interface TypeConverter {
    ExpandedName getExpandedName();

    XPathPattern getPattern();

    Class getJavaType();

    SmType getDefaultType();

    Object convertSimpleType(String text) throws ConversionException;

    Object convertSimpleType(XmlTypedValue value) throws ConversionException;

    XmlTypedValue convertToTypedValue(Object value) throws ConversionException;
}
