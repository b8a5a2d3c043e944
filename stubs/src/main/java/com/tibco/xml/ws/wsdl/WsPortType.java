// Stand-in for the host engine's API: a port type: its operations.
package com.tibco.xml.ws.wsdl;

import java.util.Iterator;

import com.tibco.xml.data.primitive.ExpandedName;

public interface WsPortType extends WsComponent {
    WsOperation getOperation(ExpandedName name);

    Iterator getOperations();
}
