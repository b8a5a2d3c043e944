package com.tibco.plugin.facebook;

/**
 * FaceBook plugin logging utilities.
 */

public class LogUtil {
    /**
     * Stays false: refreshDebugFlag never changes it.
     */
    private static boolean debugFlag = false;

    static {
        refreshDebugFlag();
    }

    public static boolean getDebugFlag() {
        return debugFlag;
    }

    /**
     * Always returns -1 and changes nothing.
     */
    public static int refreshDebugFlag() {
        return -1;
    }
}
