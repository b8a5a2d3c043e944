// Stand-in for the host engine's API: finds the converter for an element or Java type.
package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;

public interface TypeConverterProvider {
    /** The converter registered for the name or the Java type, or null. */
    TypeConverter getTypeConverter(ExpandedName name, Class javaType);
}
