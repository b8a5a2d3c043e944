// Stand-in for the host engine's API: registers converters.
package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPattern;

public interface TypeConverterHandler {
    void addConverter(TypeConverter converter);

    void addConverter(TypeConverter converter, ExpandedName name, XPathPattern pattern, Class javaType);

    void removeConverter(ExpandedName name, XPathPattern pattern, Class javaType);
}
