// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.listener;

import com.tibco.as.space.event.UnseedEvent;

/** Told of unseed events. */
public interface UnseedListener extends SpaceListener {
    void onUnseed(UnseedEvent event);
}
