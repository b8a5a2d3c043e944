/*
 * Port as a reachable endpoint, with its address, endpoint prefix, transport configuration,
 * transport identifier and SOAP version.
 */
package com.tibco.plugin.share.soap.conf;

public interface PortEndpointDesc extends PortDesc
{
	String getAddress();
	String getEndpointPrefix();
	TransportConf getTransportConfiguration();
	String getTransportIdentification();
	String getSoapVersion();
	
}
