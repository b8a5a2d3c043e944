/*
 * Declares a SOAP transport contract: register a transport driver under an address transport id,
 * create a transport context from a URI, send a message, and signal on a context that no response
 * follows.
 */
package com.tibco.bw.service.binding.soap;

import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.io.IOException;

public interface SoapDriver {

    public void sendMessage(SoapMessage soapMessage) throws IOException;

    public void noResponse(TransportContext transportContext) throws IOException;

    public TransportContext createTransportContext(TransportUri transportUri);

    public void registerTransportDriver(TransportDriver transportDriver, String addressTransportId);

}
