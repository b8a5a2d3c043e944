// Stand-in for the host engine's API: the engine's trace channels, one per log role.
package com.tibco.share.util;

public class Trace {
    /** The channel the engine set up for that role; the runners set up none, so callers print themselves. */
    public static Trace lookupTraceObject(String role) {
        return null;
    }

    public boolean isOn() {
        return true;
    }

    public void trace(String code, String role, String category, String message) {
        System.out.println(role + " [" + category + "] " + code + " " + message);
    }
}
