package com.tibco.plugin.share.security;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class Resolver {
    static boolean initialized = false;

    /**
     * Synchronized on the class, so concurrent fetches run one at a time.
     */
    public synchronized static InputStream fetchBytes(String source) throws IOException {
        InputStream r;
        URL u = null;
        if (!initialized) {
            initialized = true;
        }
        try {
            if (source.startsWith("tibcr@")) {
                StringBuffer sb = new StringBuffer("tibcr://");
                sb.append(source.substring("tibcr@".length(), source.length()));
                source = sb.toString();
            } else if (source.startsWith("localrepo@")) {
                StringBuffer sb = new StringBuffer("tibcr://localrepo/");
                sb.append(source.substring("localrepo@".length(),
                        source.length()));
                source = sb.toString();
            }
            u = new URL(source);

        } catch (Exception e) {
            // Not a URL: fall back to a plain file path
            File fParam = new File(source);
            if (fParam.exists()) {
                return (new BufferedInputStream(new FileInputStream(fParam)));
            }
            if (e instanceof MalformedURLException) {
                // A malformed source with no matching file is reported as a missing file.
                throw new IOException("File not found (" + source + ")");
            }
        }
        r = u.openStream();
        return r;
    }
}
