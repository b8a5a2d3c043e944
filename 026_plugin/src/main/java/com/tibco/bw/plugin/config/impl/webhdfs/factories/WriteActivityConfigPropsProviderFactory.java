/*
 * Creates write-activity config-props providers for activity descriptors and reports the provider
 * type string it serves.
 */
package com.tibco.bw.plugin.config.impl.webhdfs.factories;

import com.tibco.bw.plugin.config.impl.ConfigPropsProvider;
import com.tibco.bw.plugin.config.impl.ConfigPropsProviderFactory;
import com.tibco.bw.plugin.config.impl.webhdfs.WriteActivityConfigPropsProvider;
import com.tibco.bw.plugin.descr.ActivityDescriptor;

public class WriteActivityConfigPropsProviderFactory implements ConfigPropsProviderFactory {
	/**
	 * This literal is the type tag, and getFactoryProviderType returns it unchanged.
	 */
	private final String PROVIDER_TYPE = "bw.WriteActivity";
	

	@Override
	public ConfigPropsProvider getNewProvider(
			ActivityDescriptor activityDescriptor) {
		
		// Each call returns a new provider bound to the given descriptor.
		return new WriteActivityConfigPropsProvider(activityDescriptor);
	}

	

	@Override
	public String getFactoryProviderType() {
		return PROVIDER_TYPE;
	}

}
