// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** The outcome of one operation: status, tuple, error. */
public interface Result {
    ASStatus getStatus();

    boolean hasError();

    ASException getError();
}
