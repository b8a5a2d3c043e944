// Stand-in for the host engine's API: an operation of a WSDL binding being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsOperationReference;

public interface WsMutableOperationReference extends WsOperationReference, WsMutableComponent {
}
