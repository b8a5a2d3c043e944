// Stand-in for the host engine's API: a type definition of a schema.
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

import java.util.List;

public interface SmType extends SmComponent {
    String getName();

    /** A copy of the type, to change without changing this one. */
    Object clone();

    /** The schema the type belongs to, or null when unknown. */
    default SmSchema getSchema() {
        return null;
    }

    default int getComponentType() {
        return SmSchema.TYPE;
    }

    String getNamespace();

    ExpandedName getExpandedName();

    /** The local elements of a complex type's content, in order. */
    List<SmElement> getLocalElements();

    /** The sequence of the local elements as particles; null for a type without element content. */
    SmModelGroup getContentModel();

    /** 1 when the type is derived by extension; 0 here for any other. */
    default int getDerivationMethod() {
        return 0;
    }

    /** The attributes of a complex type as particles; null for a type without attributes. */
    default SmAttributeGroup getAttributeModel() {
        return null;
    }

    /** The type this one derives from, or null. */
    default SmType getBaseType() {
        return null;
    }

    /** The atomic type of a simple type's values; the types here keep none (null). */
    default com.tibco.xml.data.primitive.XmlUberType getAtomicType() {
        return null;
    }

    /** The kind of value of a simple type (string, integer, float, boolean, ...); null for a type with element content. */
    default String getValueType() {
        if (com.tibco.xml.schema.flavor.XSDL.NAMESPACE.equals(getNamespace()) && getName() != null) {
            switch (getName()) {
                case "int": case "short": case "byte": case "long": case "integer":
                    return "integer";
                case "double": case "float":
                    return "float";
                case "anyType":
                    return null;
                default:
                    return getName();
            }
        }
        SmType base = getBaseType();
        return base != null && base != this ? base.getValueType() : null;
    }

    /** Whether the type is one of the schema language's built-in types. */
    default boolean isNative() {
        return com.tibco.xml.schema.flavor.XSDL.NAMESPACE.equals(getNamespace());
    }

    default boolean isMixedContent() {
        return false;
    }

    /** The facet of that name (SmTypeFacet.FACET_...), or null. */
    default SmTypeFacet getFacet(String name) {
        return null;
    }

    /** The type's attributes of other namespaces (SmMetaForeignAttribute); the types built here have none. */
    default java.util.Iterator getMetaForeignAttributes() {
        return java.util.Collections.emptyIterator();
    }

    default String getMetaForeignAttributeValue(ExpandedName name) {
        return null;
    }
}
