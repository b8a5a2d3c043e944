/*
 * Extends the port type name with what an endpoint needs to be reached: an address, an endpoint
 * prefix and a transport configuration object.
 */
package com.tibco.plugin.soap.conf;

public interface PortEndpointDesc extends PortDesc{
    
    public String getAddress();  
    
    public String getEndpointPrefix();
    
    public TransportConf getTransportConfiguration();
    
    //i.e soap/http or soap/jms
    public String getTransportIdentification();
    
}
