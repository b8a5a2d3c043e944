// Stand-in for the host engine's API: a WSDL message: its parts.
package com.tibco.xml.ws.wsdl;

import java.util.Iterator;

import com.tibco.xml.data.primitive.ExpandedName;

public interface WsMessage extends WsComponent {
    /** The parts (WsMessagePart), in order. */
    Iterator getMessageParts();

    WsMessagePart getMessagePart(ExpandedName name);
}
