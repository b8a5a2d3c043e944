/*
 * HTTP endpoint flag that says whether basic authentication is needed.
 */
package com.tibco.plugin.share.soap.conf;

public interface SoapHttpPortEndpointDesc extends PortEndpointDesc
{
	boolean needBasicAuthentication();
}
