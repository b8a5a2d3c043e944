/*
 * Declares one accessor that reports a resource factory type as a string.
 */
package com.tibco.plugin.share.soap.transport;

public interface IBridgeResources
{    
    public String getResourceFactoryType();    
}
