// Stand-in for the host engine's API: the engine's trace channels, one per log role.
package com.tibco.share.util;

public class Trace {
    /** The channel's stream. */
    public java.io.PrintStream out = System.out;

    /** The channel the engine set up for that role; the runners set up none, so callers print themselves. */
    public static Trace lookupTraceObject(String role) {
        return null;
    }

    /** As above; the class loader is not asked. */
    public static Trace lookupTraceObject(String role, ClassLoader loader) {
        return lookupTraceObject(role);
    }

    /** The class loader of the job's user context; here the thread's. */
    public static ClassLoader getUserCtxClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    public void printStackTrace(Throwable e) {
        e.printStackTrace(System.out);
    }

    public boolean isOn() {
        return true;
    }

    /** A built message of the engine's catalogue. */
    public void trace(com.tibco.pe.plugin.TraceMessageBW message) {
        out.println(message);
    }

    public void trace(String code, String role, String category, String message) {
        System.out.println(role + " [" + category + "] " + code + " " + message);
    }
}
