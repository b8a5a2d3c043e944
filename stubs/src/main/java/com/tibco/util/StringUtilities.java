// Stand-in for the host engine's API: string helpers.
package com.tibco.util;

public class StringUtilities {
    /** Every occurrence of from replaced by to; a null string stays null. */
    public static String replace(String s, String from, String to) {
        return s == null ? null : s.replace(from, to);
    }

    /** The parts joined with the separator between them. */
    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }

    /** The parts of s between the separator characters (empty parts dropped). */
    public static String[] split(String s, String separators) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        java.util.StringTokenizer t = new java.util.StringTokenizer(s, separators);
        while (t.hasMoreTokens()) {
            parts.add(t.nextToken());
        }
        return parts.toArray(new String[0]);
    }
}
