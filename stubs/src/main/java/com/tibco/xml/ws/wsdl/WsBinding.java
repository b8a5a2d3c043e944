// Stand-in for the host engine's API: a binding of a port type: its operations (WsOperationReference).
package com.tibco.xml.ws.wsdl;

import java.util.Iterator;

public interface WsBinding extends WsComponent {
    WsPortType getPortType();

    Iterator getOperations();
}
