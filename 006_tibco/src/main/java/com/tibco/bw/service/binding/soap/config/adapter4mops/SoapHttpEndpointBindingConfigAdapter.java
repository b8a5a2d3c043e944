/*
 * HTTP variant of the endpoint binding adapter. It adds the basic-authentication flag, read from
 * the endpoint's HTTP transport configuration.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpPortConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.spin.config.ISoapHttpBindingConfig;

public class SoapHttpEndpointBindingConfigAdapter extends
		SoapEndpointBindingConfigAdapter implements ISoapHttpBindingConfig {

	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapHttpBindingConfig#isBasicAuthNeeded()
	 */
	@Override
	public boolean isBasicAuthNeeded() {
		
		// The transport configuration must be a BwHttpPortConfiguration; any other type throws
		// ClassCastException.
		return ((BwHttpPortConfiguration)endpointConfig.getTransportConfiguration()).requiresBasicAuthentication();
		               
	}


	/**
	 * @param config
	 */
	public SoapHttpEndpointBindingConfigAdapter(
			SoapEndpointConfiguration config) {
		super(config);
		
	}

}
