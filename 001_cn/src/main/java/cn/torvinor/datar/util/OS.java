/*
 * Holds line separator constants and a flag telling whether the platform is Windows, set once at
 * class load from os.name.
 */
package cn.torvinor.datar.util;

/**
 * 操作系统
 *
 */
public class OS {

    public static final String NEW_LINE_FEED_DEFAULT = "\n";
    public static final String NEW_LINE_FEED_OS = System.getProperty("line.separator", "/n");

    public static final boolean IS_WINDOWS;
    
    static {
        String os = System.getProperty("os.name");
        // The prefix test accepts "win" or "Win" only.
        IS_WINDOWS = os.startsWith("win") || os.startsWith("Win");
    }

}
