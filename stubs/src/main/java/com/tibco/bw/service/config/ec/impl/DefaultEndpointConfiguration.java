// Stand-in for the host engine's API: an endpoint configuration holding its name and channel type.
package com.tibco.bw.service.config.ec.impl;

import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.errors.ErrorReporterContext;

import java.util.List;

public class DefaultEndpointConfiguration implements EndpointConfiguration {
    private final com.tibco.xml.data.primitive.ExpandedName name;
    private final ChannelType channelType;
    private final java.util.Map operations = new java.util.LinkedHashMap();

    public DefaultEndpointConfiguration(com.tibco.xml.data.primitive.ExpandedName name, ChannelType channelType) {
        this.name = name;
        this.channelType = channelType;
    }

    public com.tibco.xml.data.primitive.ExpandedName getName() {
        return name;
    }

    public String getLocalName() {
        return name == null ? null : name.getLocalName();
    }

    public java.util.Iterator getOperationConfigurations() {
        return operations.values().iterator();
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public void addOperationConfiguration(String operationName, com.tibco.bw.service.config.ec.OperationConfiguration configuration) {
        operations.put(operationName, configuration);
    }

    public com.tibco.bw.service.config.ec.OperationConfiguration getOperationConfiguration(String operationName) {
        return (com.tibco.bw.service.config.ec.OperationConfiguration) operations.get(operationName);
    }

    /** None by default. */
    public void reportErrors(int severity, List errors, ErrorReporterContext context) {
    }
}
