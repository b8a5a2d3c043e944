// Stand-in for the host engine's API: XPath text helpers: control characters as character references (&#xA;) and back.
package com.tibco.xml.xdata.xpath;

public class ExprUtilities {
    /** The text with each control character (below U+0020) and '&' written as a character reference. */
    public static String escapeXPathCharacterRefs(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '&') {
                sb.append("&#x").append(Integer.toHexString(c).toUpperCase()).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The text with its character references (&#xA; or &#10;) turned back into the characters. */
    public static String unescapeXPathCharacterRefs(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int end = text.startsWith("&#", i) ? text.indexOf(';', i) : -1;
            if (end > i + 2) {
                String ref = text.substring(i + 2, end);
                try {
                    int code = ref.startsWith("x") || ref.startsWith("X") ? Integer.parseInt(ref.substring(1), 16) : Integer.parseInt(ref);
                    sb.appendCodePoint(code);
                    i = end + 1;
                    continue;
                } catch (NumberFormatException e) {
                    // not a reference: kept as typed
                }
            }
            sb.append(text.charAt(i++));
        }
        return sb.toString();
    }
}
