// Stand-in for the host engine's API: a reference to an operation of an endpoint.
package com.tibco.bw.service.config.common;

public interface EndpointOperationReference {
    EndpointReference getEndpointReference();

    String getOperationName();
}
