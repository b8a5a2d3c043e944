// Stand-in for the host engine's API: where a transport message goes or came from, with its header fields.
package com.tibco.xml.soap.api.transport;

import java.net.URL;
import java.util.Map;

public interface TransportContext {
    /** The header fields by lower-case name (a String, or a String[] when repeated) and the transport's own "http:" entries. */
    Map getFieldMap();

    URL getUrl();

    TransportUri getTransportUri();

    /** The driver the context belongs to. */
    default TransportDriver getDriver() {
        return null;
    }

    default void setSoapAction(String soapAction) {
        throw new UnsupportedOperationException("setSoapAction");
    }

    /** The SOAP action to send; null for plain HTTP. */
    default String getSoapAction() {
        return null;
    }
}
