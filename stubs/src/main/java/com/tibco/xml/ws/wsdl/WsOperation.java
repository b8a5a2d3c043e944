// Stand-in for the host engine's API: an operation of a port type.
package com.tibco.xml.ws.wsdl;

import java.util.Iterator;

public interface WsOperation extends WsComponent {
    /** The operation's messages (WsOperationMessage) of that kind. */
    Iterator getMessages(WsMessageKind kind);
}
