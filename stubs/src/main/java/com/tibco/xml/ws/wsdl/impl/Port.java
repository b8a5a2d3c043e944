// Stand-in for the host engine's API: a port of a WSDL service (the model's ports are these).
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.ws.wsdl.WsPort;

public interface Port extends WsPort {
}
