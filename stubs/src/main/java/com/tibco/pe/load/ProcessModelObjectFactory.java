// Stand-in for the host engine's API: reads process definitions; callers ask it for the process namespace.
package com.tibco.pe.load;

public class ProcessModelObjectFactory {
    /** Configuration elements of activities are unqualified here. */
    public static String getNamespaceURL() {
        return "";
    }
}
