// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.router;

/** A router's answer: failed or not. */
public class RouterActionResult {
    private boolean failed;

    public static RouterActionResult create() { return new RouterActionResult(); }

    public RouterActionResult setFailed() { failed = true; return this; }
    public boolean isFailed() { return failed; }
}
