// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.listener;

import com.tibco.as.space.event.ExpireEvent;

/** Told of expire events. */
public interface ExpireListener extends SpaceListener {
    void onExpire(ExpireEvent event);
}
