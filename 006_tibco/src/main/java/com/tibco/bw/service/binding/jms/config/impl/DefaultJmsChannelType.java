/*
 * Names the JMS channel type through fixed name and namespace constants; each JMS endpoint
 * configuration hands a new instance to its superclass.
 */
package com.tibco.bw.service.binding.jms.config.impl;

import com.tibco.bw.service.config.ec.ChannelType;

public class DefaultJmsChannelType implements ChannelType {
	public static final String TYPE = "JMS";
	public static final String NS = "http://tibco.com/bw/service/channels/channelTypes/jms";

	public DefaultJmsChannelType() {
	}

	public String getName() {
		return TYPE;
	}

	public String getNamespace() {
		return NS;
	}

}
