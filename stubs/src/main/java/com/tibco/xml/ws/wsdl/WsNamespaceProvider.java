// Stand-in for the host engine's API: the WSDL documents a process can see, by namespace.
package com.tibco.xml.ws.wsdl;

public interface WsNamespaceProvider {
}
