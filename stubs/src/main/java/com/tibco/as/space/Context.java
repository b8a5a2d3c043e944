// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import java.util.ArrayList;
import java.util.List;

/** The lock and transaction scope of a metaspace member: taken by a thread, released to be handed on. */
public class Context {
    private static int counter;
    private final int id;
    boolean inTransaction;
    final List<Runnable> undo = new ArrayList<Runnable>();

    Context() {
        synchronized (Context.class) {
            id = ++counter;
        }
    }

    public String toString() {
        return "Context-" + id + (inTransaction ? " (transaction)" : "");
    }
}
