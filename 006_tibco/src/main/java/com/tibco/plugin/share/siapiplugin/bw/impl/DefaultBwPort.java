/*
 * A BW endpoint that carries a security realm and an authentication flag alongside the base
 * endpoint's service, name and channel. matchAddress answers false for every address.
 */
package com.tibco.plugin.share.siapiplugin.bw.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.Lifecycle;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.impl.DefaultEndpoint;
import com.tibco.plugin.share.siapi.security.SiPortRealm;
import com.tibco.plugin.share.siapiplugin.bw.BwPort;

public class DefaultBwPort extends DefaultEndpoint implements  BwPort, Lifecycle {
    /**
     * May be null; DefaultBwPortFactory passes null here.
     */
    SiPortRealm realm;
    protected boolean requiresAuthentication;
    
    @Override
    public boolean requiresAuthentication() {
        return requiresAuthentication;
    }

    @Override
    public SiPortRealm getRealm() {
        return realm;
    }

	@Override
	public boolean matchAddress(String arg0) {
		return false;
	}
	
    public DefaultBwPort(Service service, String name, Channel channel, SiPortRealm realm) {
    	// Ports built with this constructor do not require authentication.
    	this(service, name, channel, realm, false);
    }
    
    public DefaultBwPort(Service service, String name, Channel channel, SiPortRealm realm, boolean requiresAuthentication) {
    	super(service, name, channel);
        this.realm = realm;
        this.requiresAuthentication = requiresAuthentication;
    }
}
