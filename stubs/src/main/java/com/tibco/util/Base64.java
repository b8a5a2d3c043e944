// Stand-in for the host engine's API: base64 text to bytes (over java.util.Base64).
package com.tibco.util;

public class Base64 {
    /** The bytes of base64 text (line breaks allowed). */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
