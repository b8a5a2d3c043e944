/*
 * Pairs the operation name with the action string used on the endpoint side.
 */
package com.tibco.plugin.soap.conf;

public interface OperationEndpointDesc extends OperationDesc{
    
    public String getAction();
}
