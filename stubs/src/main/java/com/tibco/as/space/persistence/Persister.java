// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space.persistence;

/** Keeps a space's entries outside the metaspace: called on open, load, read misses, writes, alter, close. */
public interface Persister {
    ActionResult onOpen(Action action);

    ActionResult onLoad(Action action);

    ActionResult onRead(ReadAction action);

    ActionResult onWrite(WriteAction action);

    ActionResult onAlter(AlterAction action);

    ActionResult onClose(Action action);
}
