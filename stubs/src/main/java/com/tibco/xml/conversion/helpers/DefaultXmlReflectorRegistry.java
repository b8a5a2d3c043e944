// Stand-in for the host engine's API: a registry of reflectors, by Java type.
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xpath.pattern.XPathPattern;

import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultXmlReflectorRegistry implements XmlReflectorProvider, XmlReflectorHandler {
    private final CopyOnWriteArrayList<XmlReflector> reflectors = new CopyOnWriteArrayList<>();

    public static DefaultXmlReflectorRegistry getRegistry() {
        return new DefaultXmlReflectorRegistry();
    }

    public static DefaultXmlReflectorRegistry getRegistry(String name) {
        return new DefaultXmlReflectorRegistry();
    }

    public void addReflector(XmlReflector reflector) {
        reflectors.add(0, reflector);
    }

    public void removeReflector(XmlReflector reflector) {
        reflectors.remove(reflector);
    }

    /**
     * A reflector that is also the converter of exactly that Java type; null otherwise. A registry
     * with none of its own gives the XML Schema built-in converter of a simple Java type.
     */
    public XmlReflector getReflector(ExpandedName name, SmType type, XPathPattern pattern, Class javaType) {
        for (XmlReflector r : reflectors) {
            if (r instanceof TypeConverter && ((TypeConverter) r).getJavaType() == javaType) {
                return r;
            }
        }
        if (reflectors.isEmpty() && javaType != null && SimpleTypeConverter.isSimpleJavaType(javaType)) {
            return new com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter(javaType);
        }
        return null;
    }
}
