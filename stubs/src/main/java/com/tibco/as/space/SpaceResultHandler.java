// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** Receives the results of asynchronous operations. */
public interface SpaceResultHandler {
    void onComplete(SpaceResult spaceResult, Object closure, SpaceResult.OperationType operationType);
}
