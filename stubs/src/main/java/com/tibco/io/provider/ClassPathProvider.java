// Stand-in for the host engine's API: opens class-path resources, relative to a class.
package com.tibco.io.provider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ClassPathProvider implements StreamProvider {
    private final Class<?> base;

    public ClassPathProvider(Class<?> base) {
        this.base = base;
    }

    public InputStream getStreamAtPath(String path) throws IOException {
        InputStream in = base.getResourceAsStream(path);
        if (in == null) {
            throw new FileNotFoundException("no resource " + path);
        }
        return in;
    }
}
