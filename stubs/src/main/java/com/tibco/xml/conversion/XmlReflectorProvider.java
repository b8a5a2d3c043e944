// Stand-in for the host engine's API: finds the reflector for an element or Java type.
package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xpath.pattern.XPathPattern;

public interface XmlReflectorProvider {
    XmlReflector getReflector(ExpandedName name, SmType type, XPathPattern pattern, Class javaType);
}
