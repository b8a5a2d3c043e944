// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.listener;

import com.tibco.as.space.event.TakeEvent;

/** Told of take events. */
public interface TakeListener extends SpaceListener {
    void onTake(TakeEvent event);
}
