// Stand-in for the host engine's API: an entry (folder or file) of the project repository.
package com.tibco.objectrepo.vfile;

public interface VFile {
    String getName();

    /** The entry's URI. */
    String getFullURI();

    /** The folder holding the entry. */
    default VFileDirectory getParent() {
        return new VFileDirectory(new java.io.File(java.net.URI.create(getFullURI())).getParentFile().toURI().toString());
    }
}
