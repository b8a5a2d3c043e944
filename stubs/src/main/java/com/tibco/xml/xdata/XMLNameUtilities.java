// Stand-in for the host engine's API: XML name checks and the valid XML name made from any text.
package com.tibco.xml.xdata;

public class XMLNameUtilities {
    public static boolean isNameStartChar(char c) {
        return Character.isLetter(c) || c == '_';
    }

    public static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
    }

    /** The text with each character no XML name may hold replaced by '_', and '_' put before a first character no name may start with. */
    public static String makeValidName(String text) {
        if (text == null || text.length() == 0) {
            return "_";
        }
        StringBuilder sb = new StringBuilder();
        if (!isNameStartChar(text.charAt(0))) {
            sb.append('_');
        }
        for (char c : text.toCharArray()) {
            sb.append(isNameChar(c) ? c : '_');
        }
        return sb.toString();
    }
}
