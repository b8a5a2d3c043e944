/*
 * Serves as the SOAP error reporter context by forwarding every query unchanged to a general
 * ErrorReporterContext given at construction. The repo agent is stored alongside it, though none
 * of the shown methods read it.
 */
package com.tibco.bw.service.binding.soap.config.errors;

import com.tibco.bw.service.config.errors.ErrorReporterContext;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.ws.wsdl.WsPortType;

public class DefaultSoapErrorReporterContext implements
		SoapErrorReporterContext {
	ErrorReporterContext errorReporterContext;
	RepoAgent repoAgent;

	public String getCurrentServiceName() {
		return errorReporterContext.getCurrentServiceName();
	}

	public String getCurrentEndpointName() {
		return errorReporterContext.getCurrentEndpointName();
	}

	public String getCurrentInterfaceName() {
		return errorReporterContext.getCurrentInterfaceName();
	}

	public WsPortType getCurrentPortType() {
		return errorReporterContext.getCurrentPortType();
	}

	public boolean isValidImplementationType(String implementationType) {
		return errorReporterContext
				.isValidImplementationType(implementationType);
	}

	public boolean isValidBindingType(String bindingType) {
		return errorReporterContext.isValidBindingType(bindingType);
	}

	/**
	 * Both arguments are stored as given without checks, so a null context makes the first
	 * forwarded query throw NullPointerException.
	 */
	public DefaultSoapErrorReporterContext(
			ErrorReporterContext errorReporterContext, RepoAgent repoAgent) {
		this.errorReporterContext = errorReporterContext;
		this.repoAgent = repoAgent;
	}
}
