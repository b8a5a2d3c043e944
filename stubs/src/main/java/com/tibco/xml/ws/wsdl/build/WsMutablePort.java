// Stand-in for the host engine's API: a port of a WSDL service being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsPort;

public interface WsMutablePort extends WsPort, WsMutableComponent {
    void setBinding(ExpandedName binding);
}
