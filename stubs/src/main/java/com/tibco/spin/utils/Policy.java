// Stand-in for the host engine's API: the engine's policy switches, here system properties set to "true".
package com.tibco.spin.utils;

public class Policy {
    public static boolean isSet(String policy) {
        return Boolean.getBoolean(policy);
    }

    /** The trace file the policy (a system property) names, appended to; null when none is named. */
    public static java.io.PrintStream getFileStream(String policy) throws java.io.IOException {
        String file = System.getProperty(policy);
        return file == null ? null : new java.io.PrintStream(new java.io.FileOutputStream(file, true), true);
    }

    /** Whether the engine traces (the policy "com.tibco.spin.debug" set). */
    public static boolean isDebugging() {
        return isSet("com.tibco.spin.debug");
    }
}
