// Stand-in for the host engine's API: makes resource paths usable as names.
package com.tibco.bw.migration.util;

public class NCNameUtils {
    /** Each character an NCName can't hold becomes '_'; the path's separators ('/') are kept. */
    public static String makeNCName(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder name = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            name.append(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' || c == '/' ? c : '_');
        }
        return name.toString();
    }
}
