package com.tibco.plugin.soap.conf;

/**
 * HTTP transport settings: server port, server name and whether the service is secured.
 */
public interface SoapHttpTransportConf  extends TransportConf{
    
    //the http port on which you want to run the http service
    public int getServerPort();
    
    public String getServerName();
    
    public boolean isSecure();
}
