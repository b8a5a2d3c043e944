// Stand-in for the host designer's API: the designer's schema tool: the project's schemas, told when a schema resource changes.
package com.tibco.ae.tools.designer.schema;

import com.tibco.xml.schema.SmNamespaceProvider;

public class SchemaTool {
    public static final String NAME = "SchemaTool";

    private final SmNamespaceProvider schemas;

    public SchemaTool(SmNamespaceProvider schemas) {
        this.schemas = schemas;
    }

    public SmNamespaceProvider getSmNamespaceProvider() {
        return schemas;
    }

    /** Before the schemas are read: they are read when asked for here. */
    public void makeReady() {
    }

    /** A schema resource changed; this tool keeps no cache to drop. */
    public void registerTnsResourceChange(String systemId) {
    }
}
