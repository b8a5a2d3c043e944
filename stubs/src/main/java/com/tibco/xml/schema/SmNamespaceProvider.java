// Stand-in for the host engine's API: finds the schema of a namespace.
package com.tibco.xml.schema;

public interface SmNamespaceProvider extends com.tibco.xml.tns.TargetNamespaceProvider {
    /** The components of the namespace, or null. */
    SmNamespace getNamespace(String namespace);

    /** The namespaces it holds; none listed unless it says so. */
    default java.util.Iterator<SmNamespace> getNamespaces() {
        return java.util.Collections.emptyIterator();
    }

    /** The namespace when it is a schema, else null. */
    default SmSchema getSchema(String namespace) {
        SmNamespace ns = getNamespace(namespace);
        return ns instanceof SmSchema ? (SmSchema) ns : null;
    }

    /** The namespace as a target namespace, when it is of the kind asked (any, for null), else null. */
    default com.tibco.xml.tns.TargetNamespace getNamespace(String namespace, Class namespaceType) {
        SmNamespace ns = getNamespace(namespace);
        return ns != null && (namespaceType == null || namespaceType.isInstance(ns)) ? ns : null;
    }
}
