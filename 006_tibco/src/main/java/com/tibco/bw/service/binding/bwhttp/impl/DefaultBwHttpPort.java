package com.tibco.bw.service.binding.bwhttp.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.binding.bwhttp.BwHttpPort;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpPortConfiguration;
import com.tibco.plugin.share.siapi.security.SiPortRealm;
import com.tibco.plugin.share.siapiplugin.bw.impl.DefaultBwPort;

/**
 *  Implementation of Endpoint, HTTP binding.
 */
public class DefaultBwHttpPort extends DefaultBwPort implements BwHttpPort {
    
    /**
     * Returns the value specifying whether this port requires Authentication
     */
    public boolean requiresAuthentication() {
        // The inherited configuration must be a BwHttpPortConfiguration or the cast throws
        // ClassCastException.
        BwHttpPortConfiguration portConfiguration = (BwHttpPortConfiguration) configuration;
        return portConfiguration.requiresBasicAuthentication();
    }
    
    /**
     * Returns the value specifying whether this port is secure
     */
    public boolean isSecure() {
        BwHttpPortConfiguration portConfiguration = (BwHttpPortConfiguration) configuration;
        return portConfiguration.isSecure();
    }
    
    @Override
    public boolean matchAddress(String operationAddress) {
        // This port never matches by operation address
        return false;
    }
    
    public DefaultBwHttpPort(Service service, String name, Channel channel, SiPortRealm realm) {
        super(service,name,channel, realm);
    }
    
    
}
