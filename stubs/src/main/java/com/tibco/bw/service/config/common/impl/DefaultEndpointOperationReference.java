// Stand-in for the host engine's API: a reference to an operation of an endpoint.
package com.tibco.bw.service.config.common.impl;

import com.tibco.bw.service.config.common.EndpointOperationReference;
import com.tibco.bw.service.config.common.EndpointReference;

public class DefaultEndpointOperationReference implements EndpointOperationReference {
    private final EndpointReference endpointReference;
    private final String operationName;

    public DefaultEndpointOperationReference(EndpointReference endpointReference, String operationName) {
        this.endpointReference = endpointReference;
        this.operationName = operationName;
    }

    public EndpointReference getEndpointReference() {
        return endpointReference;
    }

    public String getOperationName() {
        return operationName;
    }
}
