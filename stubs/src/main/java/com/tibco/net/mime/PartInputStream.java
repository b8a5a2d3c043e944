// Stand-in for the host engine's API: the stream of one MIME part's content.
package com.tibco.net.mime;

import java.io.FilterInputStream;
import java.io.InputStream;

public class PartInputStream extends FilterInputStream {
    public PartInputStream(InputStream in) {
        super(in);
    }
}
