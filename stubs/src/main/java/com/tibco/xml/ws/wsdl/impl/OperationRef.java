// Stand-in for the host engine's API: an operation of a WSDL binding (the model's binding operations are these).
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.ws.wsdl.WsOperationReference;

public interface OperationRef extends WsOperationReference {
}
