// Stand-in for the host engine's API: a registry of converters, by element name and Java type.
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.xsd.EnumConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xpath.pattern.XPathPattern;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultConverterRegistry implements TypeConverterProvider, TypeConverterHandler {
    private static class Entry {
        final TypeConverter converter;
        final ExpandedName name;
        final Class javaType;

        Entry(TypeConverter converter, ExpandedName name, Class javaType) {
            this.converter = converter;
            this.name = name;
            this.javaType = javaType;
        }
    }

    private final CopyOnWriteArrayList<Entry> entries = new CopyOnWriteArrayList<>();

    /** A new registry; the simple Java types need no registration. */
    public static DefaultConverterRegistry getRegistry() {
        return new DefaultConverterRegistry();
    }

    public static DefaultConverterRegistry getRegistry(String name) {
        return new DefaultConverterRegistry();
    }

    public void addConverter(TypeConverter converter) {
        addConverter(converter, converter.getExpandedName(), converter.getPattern(), converter.getJavaType());
    }

    public void addConverter(TypeConverter converter, ExpandedName name, XPathPattern pattern, Class javaType) {
        entries.add(0, new Entry(converter, name, javaType));
    }

    public void removeConverter(ExpandedName name, XPathPattern pattern, Class javaType) {
        entries.removeIf(e -> Objects.equals(e.name, name) && e.javaType == javaType);
    }

    /** The latest converter registered for the Java type (and the name, when both have one). */
    public TypeConverter getTypeConverter(ExpandedName name, Class javaType) {
        for (Entry e : entries) {
            if (e.javaType == javaType && (name == null || e.name == null || name.equals(e.name))) {
                return e.converter;
            }
        }
        return null;
    }

    /** The registered converter, else one for an enum or a simple Java type; for another class given as a
     *  simple XML type (xs:string, xs:anySimpleType), one writing its text; null otherwise. */
    public static TypeConverter getTypeConverter(TypeConverterProvider provider, SmElement declaration, SmType type,
            Object pattern, Object context, Class javaType) {
        TypeConverter tc = provider == null || javaType == null ? null
                : provider.getTypeConverter(type == null ? null : type.getExpandedName(), javaType);
        if (tc == null && javaType != null) {
            if (javaType.isEnum()) {
                tc = new EnumConverter(null, javaType);
            } else if (SimpleTypeConverter.isSimpleJavaType(javaType)) {
                tc = new SimpleTypeConverter(null, javaType);
            } else if (type == com.tibco.xml.schema.flavor.XSDL.STRING || type == com.tibco.xml.schema.flavor.XSDL.ANY_SIMPLE_TYPE) {
                tc = new SimpleTypeConverter(null, String.class);
            }
        }
        if (tc == null && javaType == null && com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter.javaTypeOf(type) != null) {
            // no Java type asked for: the built-in type's own
            tc = new com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter(com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter.javaTypeOf(type));
        }
        return tc;
    }
}
