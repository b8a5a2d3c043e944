/*
 * Adds to the general endpoint contract a flag for whether basic authentication is needed over
 * HTTP.
 */
package com.tibco.plugin.soap.conf;

public interface SoapHttpPortEndpointDesc extends PortEndpointDesc{
    
    public boolean needBasicAuthentication();
    
}
