// Stand-in for the host engine's API: the configuration of a partner's endpoint.
package com.tibco.bw.service.config;

public interface IEndpointConfiguration {
    /** The configuration of an operation, by name; none by default. */
    default com.tibco.bw.service.config.ec.OperationConfiguration getOperationConfiguration(String operationName) {
        return null;
    }
}
