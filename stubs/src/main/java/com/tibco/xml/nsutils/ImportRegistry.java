// Stand-in for the host engine's API: the schema imports a resource declares.
package com.tibco.xml.nsutils;

public interface ImportRegistry {
    /** The imports declared; none by default. */
    default Object[] getImports() {
        return new Object[0];
    }
}
