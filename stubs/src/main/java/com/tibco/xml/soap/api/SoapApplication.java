// Stand-in for the host engine's API: takes the SOAP messages a driver receives (a service's request, a client's reply).
package com.tibco.xml.soap.api;

import com.tibco.xml.soap.api.transport.TransportContext;

public interface SoapApplication {
    void processMessage(SoapDriver driver, SoapMessage message);

    /** A send or receive that failed before any reply came. */
    default void processReplyException(TransportContext context, Exception e) {
    }
}
