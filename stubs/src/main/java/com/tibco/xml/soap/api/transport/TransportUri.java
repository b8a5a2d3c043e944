// Stand-in for the host engine's API: the address a SOAP transport sends to (scheme:opaque-part, e.g. jms:Queue:name).
package com.tibco.xml.soap.api.transport;

import java.net.MalformedURLException;

public class TransportUri {
    private final String uri;

    public TransportUri(String uri) throws MalformedURLException {
        if (uri == null || uri.indexOf(':') < 1) {
            throw new MalformedURLException("no scheme: " + uri);
        }
        this.uri = uri;
    }

    public TransportUri(java.net.URL url) {
        this.uri = url.toString();
    }

    public String getScheme() {
        return uri.substring(0, uri.indexOf(':'));
    }

    /** What follows the scheme's colon. */
    public String getOpaquePart() {
        return uri.substring(uri.indexOf(':') + 1);
    }

    /** The host of a hierarchical URI (http://host:port/path); null when it has none. */
    public String getHost() {
        return java.net.URI.create(uri).getHost();
    }

    /** The port; -1 when the URI names none. */
    public int getPort() {
        return java.net.URI.create(uri).getPort();
    }

    /** The path of a hierarchical URI; null for an opaque one (jms:Queue:name). */
    public String getPath() {
        return getOpaquePart().startsWith("/") ? java.net.URI.create(uri).getPath() : null;
    }

    /** The scheme: the name a transport driver is registered under. */
    public String getProtocol() {
        return getScheme();
    }

    /** The path with its query, as a URL's file. */
    public String getFile() {
        java.net.URI u = java.net.URI.create(uri);
        return u.getRawQuery() == null ? u.getRawPath() : u.getRawPath() + "?" + u.getRawQuery();
    }

    public String toString() {
        return uri;
    }

    /** The URI as text. */
    public String toExternalForm() {
        return uri;
    }
}
