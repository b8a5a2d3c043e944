// Stand-in for the host engine's API: the pseudo namespace that stands for a schema without a target namespace (the marker, then the schema's location).
package com.tibco.objectrepo.schema;

public class SchemaRepoUtils {
    public static boolean isNoTargetNamespaceNamespace(String namespace) {
        return VFileTNSCache.isNoTargetNamespaceNamespace(namespace);
    }

    public static String getLocationFromNoTargetNamespaceNamespace(String namespace) {
        return namespace.substring(VFileTNSCache.NO_NAMESPACE.length());
    }

    /** The pseudo namespace of a schema without a target namespace at that location. */
    public static String makeNoTargetNamespaceNamespace(String location) {
        return VFileTNSCache.NO_NAMESPACE + location;
    }
}
