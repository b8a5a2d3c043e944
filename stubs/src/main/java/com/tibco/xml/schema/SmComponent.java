// Stand-in for the host engine's API: a named component of a schema.
package com.tibco.xml.schema;

public interface SmComponent extends SmVisitorHost {

    SmSchema getSchema();

    String getNamespace();

    String getName();

    /** SmSchema.TYPE or SmSchema.ELEMENT. */
    int getComponentType();
}
