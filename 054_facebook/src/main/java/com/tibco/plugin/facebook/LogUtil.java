package com.tibco.plugin.facebook;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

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

    private static final Logger logger = Logger.getLogger("com.tibco.plugin.facebook");

    /**
     * Logs the code with its arguments while the debug flag is on.
     */
    public static void debug(String code, String... args) {
        if (debugFlag) {
            logger.log(Level.INFO, code + " " + Arrays.toString(args));
        }
    }

    /**
     * Logs the code with its message as an error.
     */
    public static void error(String code, String msg) {
        logger.log(Level.SEVERE, code + " " + msg);
    }
}
