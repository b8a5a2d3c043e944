// Stand-in for the host engine's API: escaping of URI text.
package com.tibco.io.uri;

public class URISchemeAdapter {
    /** The text with its %XX escapes decoded (UTF-8). */
    public static String unescape(String text) {
        if (text == null) {
            return null;
        }
        try {
            return java.net.URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
