// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.persistence;

import com.tibco.as.space.Tuple;

/** Read an entry the space misses: the key tuple. */
public class ReadAction extends Action {
    private final Tuple tuple;

    public ReadAction(String metaspaceName, String spaceName, Tuple tuple) {
        super(metaspaceName, spaceName);
        this.tuple = tuple;
    }

    public Tuple getTuple() { return tuple; }
}
