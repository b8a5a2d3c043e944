// Stand-in for the host engine's API: finds the schema of a namespace.
package com.tibco.xml.schema;

public interface SmNamespaceProvider {
    SmSchema getSchema(String namespace);

    default Object getNamespace(String namespace) {
        return getSchema(namespace);
    }
}
