package com.tibco.objectrepo.mapper;

import java.io.InputStream;

/**
 * A mapped file: its uri in the project and its content (null when the mapping gave nothing).
 */
public class UriStreamWrapper {
    private final String uri;
    private final InputStream stream;

    public UriStreamWrapper(String uri, InputStream stream) {
        this.uri = uri;
        this.stream = stream;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Null when the mapping gave no content, so check before reading.
     */
    public InputStream getStream() {
        return stream;
    }
}
