// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.persistence;

import java.util.List;

/** Writes to persist. */
public class WriteAction extends Action {
    private final List<WriteOp> ops;

    public WriteAction(String metaspaceName, String spaceName, List<WriteOp> ops) {
        super(metaspaceName, spaceName);
        this.ops = ops;
    }

    public List<WriteOp> getOps() { return ops; }
}
