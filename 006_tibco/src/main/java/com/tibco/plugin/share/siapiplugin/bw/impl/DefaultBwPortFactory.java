/*
 * Creates DefaultBwPort endpoints on the channel given to its constructor, using the URI as the
 * endpoint name.
 */
package com.tibco.plugin.share.siapiplugin.bw.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.EndpointFactory;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.impl.DefaultEndpointFactory;

public class DefaultBwPortFactory extends DefaultEndpointFactory implements EndpointFactory
{
    @Override
    public Endpoint createEndpoint(String uri, Service service)
    {
        // Ports made here have no realm and the authentication flag set to false.
        return new DefaultBwPort(service, uri, channel, null);
    }

    public DefaultBwPortFactory(Channel channel) {
    	super(channel);
    }
}
