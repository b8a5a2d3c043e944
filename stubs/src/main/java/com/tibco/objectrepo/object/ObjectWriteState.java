// Stand-in for the host engine's API: what writing a repository object left to do.
package com.tibco.objectrepo.object;

public interface ObjectWriteState {
    /** The bytes to write. */
    java.io.InputStream getStream();
}
