// Stand-in for the host engine's API: the base of a channel's endpoint factory.
package com.tibco.bw.service.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.EndpointFactory;

public abstract class DefaultEndpointFactory implements EndpointFactory {
    protected Channel channel;

    public DefaultEndpointFactory(Channel channel) {
        this.channel = channel;
    }
}
