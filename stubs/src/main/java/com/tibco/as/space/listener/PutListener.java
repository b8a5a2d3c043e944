// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.listener;

import com.tibco.as.space.event.PutEvent;

/** Told of put events. */
public interface PutListener extends SpaceListener {
    void onPut(PutEvent event);
}
