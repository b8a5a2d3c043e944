/*
 * Declares a JMS endpoint variant that adds no members to the general endpoint contract.
 */
package com.tibco.plugin.soap.conf;

public interface SoapJmsPortEndpointDesc extends PortEndpointDesc {
	
}
