/*
 * Adds the SOAP style, the SOAP action and the transport-level operation configuration to an
 * operation configuration.
 */
package com.tibco.bw.service.binding.soap.config;

import com.tibco.bw.service.config.ec.OperationConfiguration;

public interface SoapOperationConfiguration extends  OperationConfiguration {

	String getStyle();

	String getSoapAction();

	OperationConfiguration getTransportConfiguration();
}
