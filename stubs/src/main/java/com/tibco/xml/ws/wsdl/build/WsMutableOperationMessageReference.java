// Stand-in for the host engine's API: the binding of an input, output or fault of an operation being built.
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsOperationMessageReference;

public interface WsMutableOperationMessageReference extends WsOperationMessageReference, WsMutableComponent {
}
