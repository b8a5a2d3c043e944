// Stand-in for the host engine's API: URL decoding of a path (a '+' stays a '+').
package com.tibco.pof.util;

import java.io.UnsupportedEncodingException;

public class URLDecoder {
    public static String decode(String s, String encoding) throws UnsupportedEncodingException {
        return java.net.URLDecoder.decode(s.replace("+", "%2B"), encoding);
    }
}
