// Stand-in for the host engine's API: an operation of a binding: the port type's operation it binds.
package com.tibco.xml.ws.wsdl;

public interface WsOperationReference extends WsComponent {
    WsOperation getOperation();
}
