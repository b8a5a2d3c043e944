// Stand-in for the host engine's API: opens streams by path.
package com.tibco.io.provider;

import java.io.IOException;
import java.io.InputStream;

public interface StreamProvider {
    InputStream getStreamAtPath(String path) throws IOException;
}
