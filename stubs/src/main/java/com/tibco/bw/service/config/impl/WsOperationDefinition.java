// Stand-in for the host engine's API: an operation of a WSDL-described service interface: its port-type operation, name and exchange pattern (1 request-response, 0 one-way).
package com.tibco.bw.service.config.impl;

import com.tibco.xml.ws.wsdl.WsMessageKind;
import com.tibco.xml.ws.wsdl.WsOperation;

public class WsOperationDefinition extends DefaultOperationDefinition {
    private final WsOperation operation;

    public WsOperationDefinition(WsOperation operation) {
        super(operation.getLocalName(), operation.getMessages(WsMessageKind.OUTPUT).length > 0 ? 1 : 0);
        this.operation = operation;
    }

    public WsOperation getOperation() {
        return operation;
    }
}
