// Stand-in for the host engine's API: decodes an HTTP chunked transfer coding.
package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;

public class ChunkedInputStream extends PartInputStream {
    public ChunkedInputStream(InputStream in) throws IOException {
        super(new org.apache.commons.httpclient.ChunkedInputStream(in));
    }
}
