// Stand-in for the host engine's API: the schema imports a resource declares.
package com.tibco.xml.nsutils;

public interface ImportRegistry {
    /** The imports declared; none by default. */
    default ImportRegistryEntry[] getImports() {
        return new ImportRegistryEntry[0];
    }

    /** Adds an import; a registry that holds none can't. */
    default void addImport(ImportRegistryEntry entry) {
        throw new UnsupportedOperationException("read-only import registry");
    }
}
