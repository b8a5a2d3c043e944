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

    public String getScheme() {
        return uri.substring(0, uri.indexOf(':'));
    }

    /** What follows the scheme's colon. */
    public String getOpaquePart() {
        return uri.substring(uri.indexOf(':') + 1);
    }

    public String toString() {
        return uri;
    }
}
