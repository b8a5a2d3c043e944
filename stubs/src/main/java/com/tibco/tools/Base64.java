// Stand-in for the host engine's API: base64 of a string's bytes (as the HTTP Basic scheme sends them).
package com.tibco.tools;

public class Base64 {
    public static String encodeString(String s) {
        return java.util.Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }
}
