/*
 * Links the activity type key bw.ResponderRequest to the building of a
 * ReceiveRequestConfigPropsProvider for a given activity descriptor, with a new provider made on
 * each getNewProvider call.
 */
package com.tibco.bw.plugin.config.impl.bc.factories;

import com.tibco.bw.plugin.config.impl.ConfigPropsProvider;
import com.tibco.bw.plugin.config.impl.ConfigPropsProviderFactory;
import com.tibco.bw.plugin.config.impl.bc.ReceiveRequestConfigPropsProvider;
import com.tibco.bw.plugin.descr.ActivityDescriptor;

public class ReceiveRequestConfigPropsProviderFactory implements ConfigPropsProviderFactory {

	/**
	 * The key is ResponderRequest, not ReceiveRequest, so lookups must use this string rather than
	 * one built from the class name.
	 */
	private final String providerType = "bw.ResponderRequest";
	public String getFactoryProviderType() {
		return providerType;
	}

	public ConfigPropsProvider getNewProvider(ActivityDescriptor activityDescriptor) {
		return new ReceiveRequestConfigPropsProvider(activityDescriptor);
	}

}
