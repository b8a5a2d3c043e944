/*
 * Base for the SOAP endpoint binding adapters, which expose an endpoint configuration through
 * ISoapBindingConfig; subclasses add transport-specific getters that read endpointConfig. The
 * style is translated from the endpoint's own style value. Description and name are fixed: the
 * getters return null and the setters discard their input.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.HashMap;

public abstract class SoapEndpointBindingConfigAdapter extends HashMap implements
		ISoapBindingConfig {

	protected SoapEndpointConfiguration endpointConfig;
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapBindingConfig#getStyle()
	 */
	@Override
	public int getStyle() {
		// ConstantsTranslator maps the endpoint configuration's style value to the integer the
		// binding interface returns.
		return ConstantsTranslator.translateSoapStyle(endpointConfig.getStyle());
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IBindingConfig#getDescription()
	 */
	@Override
	public String getDescription() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IBindingConfig#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String dsc) {
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IBindingConfig#getName()
	 */
	@Override
	public ExpandedName getName() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.spin.config.IBindingConfig#setName(com.tibco.xml.data.primitive.ExpandedName)
	 */
	@Override
	public void setName(ExpandedName name) {
	}	
	
	
	/**
	 * @param config
	 */
	protected SoapEndpointBindingConfigAdapter(SoapEndpointConfiguration config) {
		super();
		this.endpointConfig = config;
	}

}
