/*
 * Identifies the SOAP channel type; every instance returns the same fixed name and namespace
 * constants, so instances are interchangeable.
 */
package com.tibco.bw.service.binding.soap.config.impl;

import com.tibco.bw.service.config.ec.ChannelType;

public class DefaultSoapChannelType implements ChannelType {

	public static final String TYPE = "soap";
	public static final String NS = "http://tibco.com/bw/service/channels/channelTypes/soap";

	public DefaultSoapChannelType() {
		super();
	}

	public String getName() {
		return TYPE;
	}

	public String getNamespace() {
		return NS;
	}

}
