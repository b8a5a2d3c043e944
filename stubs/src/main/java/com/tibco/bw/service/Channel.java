// Stand-in for the host engine's API: a channel (transport) on which a service's endpoints are registered.
package com.tibco.bw.service;

import java.io.IOException;

import com.tibco.bw.service.config.ec.ChannelConfiguration;

public interface Channel {
    void init(Object context) throws IOException;

    String getID();

    ChannelConfiguration getConfiguration();

    void registerEndpoint(Endpoint endpoint) throws ChannelRegistrationException;

    void unregisterEndpoint(Endpoint endpoint);

    EndpointFactory getPortFactory();

    void destroy();
}
