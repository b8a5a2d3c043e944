// Stand-in for the host engine's API: I/O helpers.
package com.tibco.io;

public class IOHelper {
    /** The protocol's default port (http 80, https 443); -1 for others. */
    public static int getDefaultUrlPort(String protocol) {
        if ("http".equalsIgnoreCase(protocol)) {
            return 80;
        }
        if ("https".equalsIgnoreCase(protocol)) {
            return 443;
        }
        return -1;
    }

    /** Copies the stream to the end. */
    public static void copy(java.io.InputStream in, java.io.OutputStream out) throws java.io.IOException {
        in.transferTo(out);
    }
}
