/*
 * Reports a fixed implementation type string and returns a new SoapJmsOperationProvider for every
 * request, ignoring the operation configuration it is given.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.OperationProvider;
import com.tibco.bw.service.OperationProviderFactory;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.config.OperationImplConfig;

public class SoapJmsOperationProviderFactory implements OperationProviderFactory{

	public String getImplementationType() {
		return "BW-EvS";
	}

	public OperationProvider getOperationProvider(
			OperationImplConfig operationImpl) throws ServiceInitException {
		return new SoapJmsOperationProvider();
	}

}
