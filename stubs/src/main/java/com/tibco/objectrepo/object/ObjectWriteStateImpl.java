// Stand-in for the host engine's API: what writing a repository object left to do: the bytes to write at a URI.
package com.tibco.objectrepo.object;

import java.io.InputStream;

public class ObjectWriteStateImpl implements ObjectWriteState {
    private final String uri;
    private final InputStream content;
    private final Object next;

    public ObjectWriteStateImpl(String uri, InputStream content, Object next) {
        this.uri = uri;
        this.content = content;
        this.next = next;
    }

    public String getUri() {
        return uri;
    }

    public InputStream getContent() {
        return content;
    }

    public InputStream getStream() {
        return content;
    }
}
