// Stand-in for the host engine's API: converts enum constants to and from their names.
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.helpers.SimpleTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;

public class EnumConverter extends SimpleTypeConverter {
    public EnumConverter(ExpandedName name, Class javaType) {
        super(name, javaType);
    }

    public Object convertSimpleType(String text) throws ConversionException {
        try {
            return Enum.valueOf(getJavaType(), text.trim());
        } catch (IllegalArgumentException e) {
            throw new ConversionException(text + " is not a constant of " + getJavaType().getName(), e);
        }
    }

    public XmlTypedValue convertToTypedValue(Object value) {
        return new XsString(((Enum) value).name());
    }
}
