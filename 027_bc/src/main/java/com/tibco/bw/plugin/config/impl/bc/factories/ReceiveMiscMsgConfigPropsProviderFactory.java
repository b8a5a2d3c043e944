/*
 * Links the activity type key bw.ReceiveMiscMsg to the building of a
 * ReceiveMiscMsgConfigPropsProvider for a given activity descriptor; getFactoryProviderType
 * reports that key and getNewProvider does the building.
 */
package com.tibco.bw.plugin.config.impl.bc.factories;

import com.tibco.bw.plugin.config.impl.ConfigPropsProvider;
import com.tibco.bw.plugin.config.impl.ConfigPropsProviderFactory;
import com.tibco.bw.plugin.config.impl.bc.ReceiveMiscMsgConfigPropsProvider;
import com.tibco.bw.plugin.descr.ActivityDescriptor;

public class ReceiveMiscMsgConfigPropsProviderFactory implements ConfigPropsProviderFactory {

	private static final String providerType = "bw.ReceiveMiscMsg";
	public ReceiveMiscMsgConfigPropsProviderFactory() {
	}

	public String getFactoryProviderType() {
		return providerType;
	}

	/**
	 * Builds a new provider on every call and hands the descriptor straight to it; nothing is
	 * cached or shared between calls.
	 */
	public ConfigPropsProvider getNewProvider(ActivityDescriptor activityDesc) {
		return new ReceiveMiscMsgConfigPropsProvider(activityDesc);
	}

}
