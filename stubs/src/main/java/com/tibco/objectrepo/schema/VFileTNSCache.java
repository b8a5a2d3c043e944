// Stand-in for the host engine's API: the designer's schema cache; here only its no-target-namespace marker test.
package com.tibco.objectrepo.schema;

public class VFileTNSCache {
    static final String NO_NAMESPACE = "http://www.tibco.com/ns/no_namespace_schema_location";

    public static boolean isNoTargetNamespaceNamespace(String namespace) {
        return namespace != null && namespace.startsWith(NO_NAMESPACE);
    }
}
