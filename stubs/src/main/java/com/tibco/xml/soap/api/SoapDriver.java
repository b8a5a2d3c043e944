// Stand-in for the host engine's API: sends SOAP messages over the transport drivers registered by URL scheme.
package com.tibco.xml.soap.api;

import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.IOException;

public interface SoapDriver {
    void sendMessage(SoapMessage message) throws IOException;

    /** Sends a request; its reply (or failure) goes to the application, waiting at most timeout ms. */
    void sendMessage(SoapMessage message, SoapApplication replyApplication, int timeout) throws IOException;

    void noResponse(TransportContext context) throws IOException;

    TransportContext createTransportContext(TransportUri uri);

    void registerTransportDriver(TransportDriver driver, String scheme);
}
