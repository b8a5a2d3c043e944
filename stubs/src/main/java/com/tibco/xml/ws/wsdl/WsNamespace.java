// Stand-in for the host engine's API: the WSDL components of one target namespace.
package com.tibco.xml.ws.wsdl;

public interface WsNamespace {
    String getNamespaceURI();

    WsMessage getMessage(String localName);

    WsPortType getPortType(String localName);

    WsBinding getBinding(String localName);

    WsService getService(String localName);
}
