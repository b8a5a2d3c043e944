// Stand-in for the host engine's API: an input, output or fault of an operation.
package com.tibco.xml.ws.wsdl;

public interface WsOperationMessage extends WsComponent {
    WsMessageKind getMessageKind();

    WsMessage getMessage();

    /** The name of the message, or null. */
    default com.tibco.xml.data.primitive.ExpandedName getMessageName() {
        return getMessage() == null ? null : getMessage().getName();
    }
}
