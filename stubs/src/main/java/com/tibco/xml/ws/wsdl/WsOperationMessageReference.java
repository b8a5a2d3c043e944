// Stand-in for the host engine's API: the binding of an input, output or fault of an operation (its soap:body, mime parts, ...).
package com.tibco.xml.ws.wsdl;

public interface WsOperationMessageReference extends WsOperationMessage {
}
