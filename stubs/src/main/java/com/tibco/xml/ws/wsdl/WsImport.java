// Stand-in for the host engine's API: a wsdl:import of a WSDL document: the namespace and where it is.
package com.tibco.xml.ws.wsdl;

public interface WsImport {
    String getNamespaceURI();

    String getLocationURI();
}
