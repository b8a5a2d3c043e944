// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.router;

import com.tibco.as.space.Tuple;

/** One routed write: a put or a take of a tuple. */
public class RouterWriteOp {
    public enum OpType { PUT, TAKE }

    private final OpType type;
    private final Tuple tuple;

    public RouterWriteOp(OpType type, Tuple tuple) {
        this.type = type;
        this.tuple = tuple;
    }

    public OpType getType() { return type; }
    public Tuple getTuple() { return tuple; }
}
