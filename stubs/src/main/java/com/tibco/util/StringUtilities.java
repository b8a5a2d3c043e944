// Stand-in for the host engine's API: string helpers.
package com.tibco.util;

public class StringUtilities {
    /** Every occurrence of from replaced by to; a null string stays null. */
    public static String replace(String s, String from, String to) {
        return s == null ? null : s.replace(from, to);
    }
}
