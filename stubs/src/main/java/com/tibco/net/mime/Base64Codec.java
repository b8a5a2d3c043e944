// Stand-in for the host engine's API: base64 over the JDK's codec.
package com.tibco.net.mime;

import java.util.Base64;

public class Base64Codec {
    public static byte[] decodeBase64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
