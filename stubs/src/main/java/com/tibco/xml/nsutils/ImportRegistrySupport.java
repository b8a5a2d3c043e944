// Stand-in for the host engine's API: adds to and looks up an import registry.
package com.tibco.xml.nsutils;

import java.util.ArrayList;
import java.util.List;

public class ImportRegistrySupport {
    /** Adds the entry unless the same namespace and location are imported already. */
    public static void addImportIfNotExists(ImportRegistry registry, ImportRegistryEntry entry) {
        for (ImportRegistryEntry e : registry.getImports()) {
            if (e.equals(entry)) {
                return;
            }
        }
        registry.addImport(entry);
    }

    /** The namespaces imported from that location. */
    public static String[] getNamespaceURIsForLocation(ImportRegistry registry, String location) {
        List<String> uris = new ArrayList<>();
        for (ImportRegistryEntry e : registry.getImports()) {
            if (location.equals(e.getLocation())) {
                uris.add(e.getNamespaceURI());
            }
        }
        return uris.toArray(new String[0]);
    }
}
