// Stand-in for the host engine's API: an operation of a port type being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsOperation;

public interface WsMutableOperation extends WsOperation, WsMutableComponent {
}
