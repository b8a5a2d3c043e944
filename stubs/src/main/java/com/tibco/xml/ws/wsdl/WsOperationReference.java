// Stand-in for the host engine's API: an operation of a binding: the port type's operation it binds; its messages are the binding's (WsOperationMessageReference).
package com.tibco.xml.ws.wsdl;

public interface WsOperationReference extends WsOperation {
    WsOperation getOperation();
}
