// Stand-in for the installer host's API: the installer's debug log (standard error here).
package com.tibco.installer.util;

public class TIBCOLog {
    public static void debug(String message, Object source) {
        System.err.println("[installer] " + message);
    }

    public static void debug(String tag, String message, Class source) {
        System.err.println("[installer] " + tag + " " + message);
    }

    public static void printStackTrace(Throwable e) {
        e.printStackTrace();
    }
}
