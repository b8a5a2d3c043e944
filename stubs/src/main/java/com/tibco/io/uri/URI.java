// Stand-in for the host engine's API: a URI of the repository.
package com.tibco.io.uri;

public class URI {
    private final String uri;

    public URI(String uri) {
        this.uri = uri;
    }

    /** The URI given, resolved against base when it is relative. */
    public URI(URI base, String uri) {
        this(java.net.URI.create(base.uri).resolve(uri).toString());
    }

    /** The file URI of that file. */
    public URI(java.io.File file) {
        this(file.toURI().toString());
    }

    /** The URI of the folder holding this one. */
    public URI getParent() {
        String name = getFullName();
        return new URI(name.substring(0, name.lastIndexOf('/') + 1));
    }

    /** The URI's text without a folder's trailing '/'. */
    public String getFullName() {
        return uri.endsWith("/") && uri.length() > 1 ? uri.substring(0, uri.length() - 1) : uri;
    }
}
