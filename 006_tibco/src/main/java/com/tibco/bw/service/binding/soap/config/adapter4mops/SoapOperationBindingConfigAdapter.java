/*
 * Wraps an operation-level SOAP configuration as an ISoapBindingConfig, which is what
 * OperationBindingConfigAdapter.getSoapBinding returns. Only the style comes from the
 * configuration. Description and name are always null, and their setters discard their input. The
 * class extends HashMap but adds no entries itself.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.soap.config.SoapOperationConfiguration;
import com.tibco.spin.config.ISoapBindingConfig;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.HashMap;

public class SoapOperationBindingConfigAdapter extends HashMap implements
		ISoapBindingConfig {

	SoapOperationConfiguration operationConfig;
	
	/* (non-Javadoc)
	 * @see com.tibco.spin.config.ISoapBindingConfig#getStyle()
	 */
	@Override
	public int getStyle() {
		// Uses the same ConstantsTranslator mapping as the endpoint adapter, so operation and
		// endpoint styles share one integer scheme.
		return ConstantsTranslator.translateSoapStyle(operationConfig.getStyle());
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
	public SoapOperationBindingConfigAdapter(
			SoapOperationConfiguration config) {
		super();
		this.operationConfig = config;
	}

}
