// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.router;

import java.util.List;

/** Writes routed to the router before the space applies them. */
public class RouterWriteAction extends RouterOpenAction {
    private final List<RouterWriteOp> ops;

    public RouterWriteAction(String metaspaceName, String spaceName, List<RouterWriteOp> ops) {
        super(metaspaceName, spaceName);
        this.ops = ops;
    }

    public List<RouterWriteOp> getOps() { return ops; }
}
