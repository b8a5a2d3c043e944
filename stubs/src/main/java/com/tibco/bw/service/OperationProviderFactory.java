// Stand-in for the host engine's API: makes the operation providers that implement a service's operations.
package com.tibco.bw.service;

import com.tibco.bw.service.config.OperationImplConfig;

public interface OperationProviderFactory {
    String getImplementationType();

    OperationProvider getOperationProvider(OperationImplConfig operationImpl) throws ServiceInitException;
}
