// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.event;

import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;

/** A put event. */
public class PutEvent extends SpaceEvent {
    public PutEvent(Space space, Tuple tuple) {
        super(space, tuple);
    }

    public EventType getType() { return EventType.PUT; }
}
