// Stand-in for the host engine's API: a named component of a schema.
package com.tibco.xml.schema;

public interface SmComponent extends SmVisitorHost {

    SmSchema getSchema();

    String getNamespace();

    String getName();

    /** SmSchema.TYPE or SmSchema.ELEMENT. */
    int getComponentType();

    /** The namespace part of the schema document that declares the component, or null when its schema is no document. */
    default com.tibco.xml.tns.parse.TnsFragment getContainingFragment() {
        SmSchema schema = getSchema();
        return schema instanceof com.tibco.xml.tns.parse.TnsDocument ? ((com.tibco.xml.tns.parse.TnsDocument) schema).getSingleFragment() : null;
    }
}
