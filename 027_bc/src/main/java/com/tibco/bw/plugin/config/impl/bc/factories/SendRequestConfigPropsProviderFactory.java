/*
 * Links the activity type key bw.SendRequest to the building of a SendRequestConfigPropsProvider
 * from an activity descriptor; getFactoryProviderType reports the key and getNewProvider builds
 * the provider.
 */
package com.tibco.bw.plugin.config.impl.bc.factories;

import com.tibco.bw.plugin.config.impl.ConfigPropsProvider;
import com.tibco.bw.plugin.config.impl.ConfigPropsProviderFactory;
import com.tibco.bw.plugin.config.impl.bc.SendRequestConfigPropsProvider;
import com.tibco.bw.plugin.descr.ActivityDescriptor;

public class SendRequestConfigPropsProviderFactory implements ConfigPropsProviderFactory {

	private static final String providerType = "bw.SendRequest";
	public SendRequestConfigPropsProviderFactory() {
	}

	public String getFactoryProviderType() {
		return providerType;
	}

	/**
	 * Each call returns a separate provider bound to the given descriptor, so providers for
	 * different activities never share state through this factory.
	 */
	public ConfigPropsProvider getNewProvider(ActivityDescriptor activityDesc) {
		return new SendRequestConfigPropsProvider(activityDesc);
	}

}
