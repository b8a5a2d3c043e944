// Stand-in for the host engine's API: a schema, its top-level types and elements.
package com.tibco.xml.schema;

public interface SmSchema extends SmNamespace {
    int TYPE = 0;
    int ELEMENT = 1;

    String getNamespace();

    /** The location of the schema's document; unknown (null) by default. */
    default String getLocation() {
        return null;
    }

    default String getNamespaceURI() {
        return getNamespace();
    }

    /** kind TYPE or ELEMENT; null when there is none of that name. */
    SmComponent getComponent(int kind, String name);

    /** Lets the counter walk the schema for the namespaces it refers to. */
    default void accept(com.tibco.xml.util.NamespaceCounter counter) throws SmException {
        counter.count(this);
    }

    /** The top-level components of a kind (ELEMENT, TYPE), or null when not listed. */
    default java.util.Iterator getComponents(int kind) {
        return kind == ELEMENT ? SmSupport.getElements(this)
                : kind == TYPE && this instanceof com.tibco.xml.schema.build.MutableSchema ? ((com.tibco.xml.schema.build.MutableSchema) this).getTypes() : null;
    }
}
