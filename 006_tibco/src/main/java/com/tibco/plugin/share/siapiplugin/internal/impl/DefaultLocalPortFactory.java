/*
 * Creates DefaultLocalEndpoint instances on the channel passed to its constructor, naming each
 * endpoint by the URI.
 */
package com.tibco.plugin.share.siapiplugin.internal.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.EndpointFactory;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.impl.DefaultEndpointFactory;

public class DefaultLocalPortFactory extends DefaultEndpointFactory implements EndpointFactory
{
    @Override
    public Endpoint createEndpoint(String uri, Service service)
    {
        // Endpoints made here have no realm and do not require authentication.
        return new DefaultLocalEndpoint(service, uri, channel, null);
    }
    
    public DefaultLocalPortFactory(Channel channel) {
    	super(channel);
    }
}
