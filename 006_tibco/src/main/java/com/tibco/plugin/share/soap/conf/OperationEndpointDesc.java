/*
 * Operation as seen from an endpoint, adding the action string.
 */
package com.tibco.plugin.share.soap.conf;

public interface OperationEndpointDesc extends OperationDesc
{
	String getAction();
}
