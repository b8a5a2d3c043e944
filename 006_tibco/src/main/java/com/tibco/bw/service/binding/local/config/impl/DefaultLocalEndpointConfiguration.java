/*
 * Endpoint configuration for the local channel, whose endpoint address is the channel address
 * given at construction.
 */
package com.tibco.bw.service.binding.local.config.impl;

import com.tibco.bw.service.config.ec.impl.DefaultEndpointConfiguration;
import com.tibco.xml.data.primitive.ExpandedName;

public class DefaultLocalEndpointConfiguration extends DefaultEndpointConfiguration  {

	protected String address;
	
	public String getEndpointAddress() {
		return getChannelAddress();
	}
	
	public String getAddressInChannel() {
		return "";
	}
	
	public String getChannelAddress() {
		// A null address, as the local factory passes, yields the empty string, so callers never
		// receive null.
		return (address!=null ? address : "");
	}
	
	protected void initializePortType() {
		
	}
	
	public DefaultLocalEndpointConfiguration(ExpandedName portTypeName, String address) {
		super(portTypeName, new DefaultChannelType());
		this.address = address;
	}
}
