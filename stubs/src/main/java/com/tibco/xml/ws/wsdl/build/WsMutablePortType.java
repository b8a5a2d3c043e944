// Stand-in for the host engine's API: a WSDL port type being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsPortType;

public interface WsMutablePortType extends WsPortType, WsMutableComponent {
}
