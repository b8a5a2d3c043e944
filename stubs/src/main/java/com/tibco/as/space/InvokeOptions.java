// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

/** Options of an invocation: the context tuple handed to the invocable. */
public class InvokeOptions {
    private Tuple context;

    public static InvokeOptions create() { return new InvokeOptions(); }

    public Tuple getContext() { return context; }
    public InvokeOptions setContext(Tuple v) { context = v; return this; }
}
