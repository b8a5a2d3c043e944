// Stand-in for the host engine's API: a WSDL service being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsService;

public interface WsMutableService extends WsService, WsMutableComponent {
}
