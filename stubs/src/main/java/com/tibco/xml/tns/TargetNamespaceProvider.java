// Stand-in for the host engine's API: finds a target namespace of the project by its URI.
package com.tibco.xml.tns;

public interface TargetNamespaceProvider {
    /** namespaceType: the kind of namespace (a schema's SmNamespace); null when there is none. */
    TargetNamespace getNamespace(String namespace, Class namespaceType);
}
