// Stand-in for the host engine's API: a SOAP message of the SOAP stack.
package com.tibco.xml.soap.api;

import java.util.List;
import java.util.Map;

public interface SoapMessage {
    /** Prefix to namespace, as declared on the Body. */
    Map getBodyDeclaredNamespaces();

    Map getHeaderDeclaredNamespaces();

    /** The Body's child elements (XmlElement). */
    List getSoapBodyBlocks();

    List getSoapHeaderBlocks();

    /** The transport context the message came in with; none by default. */
    default com.tibco.xml.soap.api.transport.TransportContext getTransportContext() {
        return null;
    }
}
