// Stand-in for the host engine's API: the WSDL documents a process can see, by namespace.
package com.tibco.xml.ws.wsdl;

public interface WsNamespaceProvider {
    /** The components of that target namespace, or null when none is known. */
    default WsNamespace getNamespace(String namespaceURI) {
        return null;
    }
}
