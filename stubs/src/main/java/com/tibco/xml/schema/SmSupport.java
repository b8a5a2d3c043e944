// Stand-in for the host engine's API: looks up the components of a schema.
package com.tibco.xml.schema;

import com.tibco.xml.schema.build.MutableSchema;

import java.util.Iterator;

public class SmSupport {
    /** The top-level element of that name, or null. */
    public static SmElement getElement(SmSchema schema, String name) {
        return schema == null ? null : (SmElement) schema.getComponent(SmSchema.ELEMENT, name);
    }

    public static Iterator getElements(SmSchema schema) {
        return ((MutableSchema) schema).getElements();
    }

    /** The schema's elements. */
    public static Iterator getAllElements(SmSchema schema) {
        return schema.getComponents(SmSchema.ELEMENT);
    }

    /** A type without element content (a built-in or simple type). */
    public static boolean isSimpleType(SmType type) {
        return type != null && type.getContentModel() == null;
    }

    /** A type with element content and no text between its elements. */
    public static boolean isElementOnlyContent(SmType type) {
        return type != null && type.getContentModel() != null && !type.isMixedContent();
    }

    public static boolean isTextOnlyContent(SmType type) {
        return isSimpleType(type);
    }

    /** The top-level type of that name, or null. */
    public static SmType getType(SmSchema schema, String name) {
        return schema == null ? null : (SmType) schema.getComponent(SmSchema.TYPE, name);
    }

    /** The local element of the type with that name, or null. */
    public static SmElement getElementInContext(SmType type, String namespace, String name) {
        for (SmElement e : type.getLocalElements()) {
            if (e.getName().equals(name) && e.getNamespace().equals(namespace == null ? "" : namespace)) {
                return e;
            }
        }
        return null;
    }

    /** The attribute of the type with that name, or null. */
    public static SmAttribute getAttributeInContext(SmType type, String namespace, String name) {
        SmAttributeGroup group = type.getAttributeModel();
        if (group == null) {
            return null;
        }
        for (Iterator it = group.getParticles(); it.hasNext();) {
            Object term = ((SmParticle) it.next()).getTerm();
            if (term instanceof SmAttribute && ((SmAttribute) term).getName().equals(name)) {
                return (SmAttribute) term;
            }
        }
        return null;
    }

    /** "(ANY)" for a type of any content, else the names of its local elements. */
    public static String getContentString(SmType type) {
        if (type == null || "anyType".equals(type.getName())) {
            return "(ANY)";
        }
        StringBuilder s = new StringBuilder();
        for (SmElement e : type.getLocalElements()) {
            s.append(s.length() == 0 ? "" : ", ").append(e.getName());
        }
        return s.toString();
    }

    /** The built-in type a simple type derives from (the type itself when it is one). */
    public static SmType getNativeType(SmType type) {
        SmType t = type;
        while (t != null && !com.tibco.xml.schema.flavor.XSDL.NAMESPACE.equals(t.getNamespace()) && t.getBaseType() != null && t.getBaseType() != t) {
            t = t.getBaseType();
        }
        return t;
    }

    /** The schema's first top-level element, or null when it has none. */
    public static SmElement getBestRoot(SmSchema schema) {
        Iterator it = getElements(schema);
        return it.hasNext() ? (SmElement) it.next() : null;
    }

    /** Equal, two nulls included. */
    public static boolean equalStrings(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
