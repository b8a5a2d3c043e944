// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.router;

/** Sees a routed space's writes (and its open, alter, close) and may refuse them. */
public interface Router {
    RouterActionResult onOpen(RouterOpenAction action);

    RouterActionResult onWrite(RouterWriteAction action);

    RouterActionResult onAlter(RouterAlterAction action);

    RouterActionResult onClose(RouterCloseAction action);
}
