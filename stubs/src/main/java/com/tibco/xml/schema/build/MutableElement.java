// Stand-in for the host engine's API: an element declaration built in code.
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

/** A DefaultElement, as the host's parsed and built element declarations are (a schema's elements are listed as such). */
public class MutableElement extends com.tibco.xml.schema.impl.DefaultElement implements SmElement, com.tibco.xml.schema.SmComponent {
    private final MutableSchema schema;
    private String name;
    private SmType type;
    private final int minOccurs;
    private final int maxOccurs;

    /** schema is null for a local (unqualified) element. */
    public MutableElement(MutableSchema schema, String name, SmType type, int minOccurs, int maxOccurs) {
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
    }

    private MutableAnnotation annotation;

    public void setAnnotation(MutableAnnotation annotation) {
        this.annotation = annotation;
    }

    public MutableAnnotation getAnnotation() {
        return annotation;
    }

    private boolean nillable;

    /** Whether the element may be given as xsi:nil. */
    public void setNillable(boolean nillable) {
        this.nillable = nillable;
    }

    public boolean isNillable() {
        return nillable;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace != null ? namespace : schema == null ? "" : schema.getNamespace();
    }

    /** Names the element (its namespace included). */
    public void setExpandedName(ExpandedName name) {
        this.name = name.getLocalName();
        this.namespace = name.getNamespaceURI() == null ? "" : name.getNamespaceURI();
    }

    public void setType(SmType type) {
        this.type = type;
    }

    /** A namespace of its own instead of its schema's. */
    private String namespace;

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public ExpandedName getExpandedName() {
        return ExpandedName.makeName(getNamespace(), name);
    }

    public SmType getType() {
        return type;
    }

    public com.tibco.xml.schema.SmSchema getSchema() {
        return schema;
    }

    public int getComponentType() {
        return com.tibco.xml.schema.SmSchema.ELEMENT;
    }

    public int getMinOccurs() {
        return minOccurs;
    }

    public int getMaxOccurs() {
        return maxOccurs;
    }

    public String toString() {
        return getExpandedName().toString();
    }
}
