// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.browser;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Tuple;

/** Walks a space's entries. */
public interface Browser {
    /** The next entry, or null when there is none within the browser's timeout. */
    Tuple next() throws ASException;

    boolean isPartialResult();

    long size();

    void stop() throws ASException;
}
