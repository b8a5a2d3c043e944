// Stand-in for the host engine's API: a WSDL message being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsMessage;

public interface WsMutableMessage extends WsMessage, WsMutableComponent {
}
