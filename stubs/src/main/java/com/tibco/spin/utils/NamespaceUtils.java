// Stand-in for the host engine's API: namespace helpers of the SOAP stack (the project's share.soap.util.NamespaceUtils extends it).
package com.tibco.spin.utils;

public class NamespaceUtils {
    /** Whether a text is a URI that can name a namespace. */
    public static boolean isValidNamespaceUri(String ns) {
        try {
            new java.net.URI(ns);
            return ns.trim().length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Adds the import to the registry unless it holds it already. */
    public static void addImport(com.tibco.xml.nsutils.ImportRegistry registry, com.tibco.xml.nsutils.ImportRegistryEntry entry) {
        com.tibco.xml.nsutils.ImportRegistrySupport.addImportIfNotExists(registry, entry);
    }
}
