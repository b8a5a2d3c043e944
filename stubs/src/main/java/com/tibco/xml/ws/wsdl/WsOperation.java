// Stand-in for the host engine's API: an operation of a port type.
package com.tibco.xml.ws.wsdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface WsOperation extends WsComponent {
    /** The operation's messages of that kind. */
    WsOperationMessage[] getMessages(WsMessageKind kind);

    /** All the operation's messages: input, output, then faults. */
    default Iterator getMessages() {
        List all = new ArrayList();
        for (WsMessageKind kind : new WsMessageKind[] {WsMessageKind.INPUT, WsMessageKind.OUTPUT, WsMessageKind.FAULT}) {
            for (WsOperationMessage m : getMessages(kind)) {
                all.add(m);
            }
        }
        return all.iterator();
    }

    /** The operation's message exchange pattern (helpers.mep.MessageExchangePattern's names), from its messages. */
    default String getPattern() {
        boolean in = getMessages(WsMessageKind.INPUT).length > 0;
        boolean out = getMessages(WsMessageKind.OUTPUT).length > 0;
        return in && out ? "request-response" : in ? "one-way" : out ? "notification" : null;
    }

    /** The operation's wsdl:documentation, or null. */
    default WsDocumentation getDocumentation() {
        return null;
    }
}
