// Stand-in for the host engine's API: a stream reading through another, which it hands out.
package com.tibco.io;

import java.io.FilterInputStream;
import java.io.InputStream;

public class ProxyInputStream extends FilterInputStream {
    public ProxyInputStream(InputStream target) {
        super(target);
    }

    public InputStream getTargetInputStream() {
        return in;
    }
}
