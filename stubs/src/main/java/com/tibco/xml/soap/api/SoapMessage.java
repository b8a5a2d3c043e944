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

    default void setTransportContext(com.tibco.xml.soap.api.transport.TransportContext context) {
        throw new UnsupportedOperationException("setTransportContext");
    }

    /** The envelope's namespace: SOAP 1.1 or 1.2. */
    default String getVersion() {
        return "http://schemas.xmlsoap.org/soap/envelope/";
    }

    default void setVersion(String version) {
        throw new UnsupportedOperationException("setVersion");
    }

    /** The MIME attachments (TransportEntity each). */
    default java.util.Iterator getAttachments() {
        return java.util.Collections.emptyIterator();
    }

    default void setAttachments(java.util.Iterator attachments) {
        throw new UnsupportedOperationException("setAttachments");
    }

    /** Whether the Body holds a Fault. */
    default boolean isFault() {
        return false;
    }

    default Map getEnvelopeAttributes() {
        return java.util.Collections.emptyMap();
    }

    default Map getHeaderAttributes() {
        return java.util.Collections.emptyMap();
    }

    default Map getBodyAttributes() {
        return java.util.Collections.emptyMap();
    }

    default com.tibco.xml.soap.api.data.HRefCursorResolver getHRefResolver() {
        return null;
    }
}
