/*
 * A fixed channel type whose short name is "BW" and whose namespace is a constant URI; the BW
 * channel factory matches on the short name.
 */
package com.tibco.plugin.share.siapiplugin.bw.impl;

import com.tibco.bw.service.config.ec.ChannelType;

public class DefaultBwChannelType implements ChannelType {

	public static final String TYPE = "BW";
	public static final String NS = "http://tibco.com/bw/service/channels/channelTypes/bw";
	
	public DefaultBwChannelType() {
		
	}
	
	@Override
	public String getName() {
		return TYPE;
	}

	public String getNamespace() {
		return NS;
	}

}
