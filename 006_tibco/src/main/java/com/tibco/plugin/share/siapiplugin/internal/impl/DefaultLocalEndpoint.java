/*
 * A local endpoint that stores a security realm and an authentication flag beside the base
 * endpoint data. It matches no address, and asking it for a WSDL raises IllegalStateException. It
 * implements only Endpoint, not BwPort.
 */
package com.tibco.plugin.share.siapiplugin.internal.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.impl.DefaultEndpoint;
import com.tibco.plugin.share.siapi.security.SiPortRealm;
import com.tibco.xml.ws.wsdl.WsWsdl;

public class DefaultLocalEndpoint extends DefaultEndpoint implements Endpoint {
    /**
     * May be null; DefaultLocalPortFactory passes null.
     */
    SiPortRealm realm;
    protected boolean requiresAuthentication;
    protected boolean activated;

    @Override
    public boolean matchAddress(String address) {
        return false;
    }

    @Override
    public WsWsdl getWsdl(String ns) {
    	// Thrown for any namespace, so callers cannot obtain a WSDL from this endpoint.
    	throw new IllegalStateException("describe the INTERNAL ports - not supported yet");
    }
    
    public DefaultLocalEndpoint(Service service, String name, Channel channel, SiPortRealm realm) {
    	// Defaults the authentication flag to false.
    	this(service, name, channel, realm, false);
    }
    
    public DefaultLocalEndpoint(Service service, String name, Channel channel, SiPortRealm realm, boolean requiresAuthentication) {
    	super(service, name, channel);
        this.realm = realm;
        this.requiresAuthentication = requiresAuthentication;
    }
}
