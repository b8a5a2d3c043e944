// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.event;

import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;

/** Something that happened to an entry of a space. */
public abstract class SpaceEvent {
    public enum EventType { PUT, TAKE, EXPIRE, SEED, UNSEED }

    private final Space space;
    private final Tuple tuple;

    protected SpaceEvent(Space space, Tuple tuple) {
        this.space = space;
        this.tuple = tuple;
    }

    public abstract EventType getType();

    public Tuple getTuple() { return tuple; }

    public Space getSpace() { return space; }
}
