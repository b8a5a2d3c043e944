// Stand-in for the host engine's API: converts xs:dateTime values to and from java.util.Date.
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.helpers.SimpleTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public class DateTimeConverter extends SimpleTypeConverter {
    public DateTimeConverter(ExpandedName name, Class javaType) {
        super(name, javaType);
    }

    public SmType getDefaultType() {
        return XSDL.DATETIME;
    }
}
