// Stand-in for the host engine's API: a WSDL service: its ports.
package com.tibco.xml.ws.wsdl;

import java.util.Iterator;

import com.tibco.xml.data.primitive.ExpandedName;

public interface WsService extends WsComponent {
    WsPort getPort(ExpandedName name);

    Iterator getPorts();
}
