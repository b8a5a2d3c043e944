// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.listener;

import com.tibco.as.space.event.SeedEvent;

/** Told of seed events. */
public interface SeedListener extends SpaceListener {
    void onSeed(SeedEvent event);
}
