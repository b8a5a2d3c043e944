/*
 * Sets out a minimal transport contract that exposes only an address string; JMS transport
 * settings extend it.
 */
package com.tibco.plugin.soap.conf;

public interface TransportConf {
   
    public  String getAddress();
    
}
