// Stand-in for the host engine's API: an endpoint configuration holding its name and channel type.
package com.tibco.bw.service.config.ec.impl;

import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.errors.ErrorReporterContext;

import java.util.List;

public class DefaultEndpointConfiguration implements EndpointConfiguration {
    private final com.tibco.xml.data.primitive.ExpandedName name;
    private final ChannelType channelType;

    public DefaultEndpointConfiguration(com.tibco.xml.data.primitive.ExpandedName name, ChannelType channelType) {
        this.name = name;
        this.channelType = channelType;
    }

    public com.tibco.xml.data.primitive.ExpandedName getName() {
        return name;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    /** None by default. */
    public void reportErrors(int severity, List errors, ErrorReporterContext context) {
    }
}
