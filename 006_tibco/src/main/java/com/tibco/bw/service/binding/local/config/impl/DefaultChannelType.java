/*
 * Names the local channel type with a fixed name and namespace, which the two getters return
 * unchanged.
 */
package com.tibco.bw.service.binding.local.config.impl;

import com.tibco.bw.service.config.ec.ChannelType;

public class DefaultChannelType implements ChannelType {

	public static final String NS = "http://tibco.com/bw/service/channels/channelTypes/local";
	public static final String TYPE = "local";

	public String getName() {
		return TYPE;
	}

	public String getNamespace() {
		return NS;
	}
}
