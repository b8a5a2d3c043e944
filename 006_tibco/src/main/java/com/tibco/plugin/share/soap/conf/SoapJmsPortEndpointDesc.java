/*
 * Marks a port endpoint as JMS and adds no members of its own.
 */
package com.tibco.plugin.share.soap.conf;

public interface SoapJmsPortEndpointDesc extends PortEndpointDesc
{

}
