// Stand-in for the host engine's API: the base of endpoints: its service, name, channel, configuration and the implementation of its operations.
package com.tibco.bw.service.impl;

import java.util.Collections;
import java.util.Iterator;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.Lifecycle;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.ServiceImplementation;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.xml.ws.wsdl.WsWsdl;

public abstract class DefaultEndpoint implements Endpoint, Lifecycle {
    protected Service service;
    protected String name;
    protected Channel channel;
    protected EndpointConfiguration configuration;
    protected ServiceImplementation implementation;
    protected boolean active;

    public DefaultEndpoint(Service service, String name, Channel channel) {
        this.service = service;
        this.name = name;
        this.channel = channel;
    }

    public void init(EndpointConfiguration configuration, ServiceImplementation implementation) throws ServiceInitException {
        this.configuration = configuration;
        this.implementation = implementation;
    }

    public String getName() {
        return name;
    }

    public Service getService() {
        return service;
    }

    public Channel getChannel() {
        return channel;
    }

    public EndpointConfiguration getConfiguration() {
        return configuration;
    }

    public ServiceImplementation getImplementation() {
        return implementation;
    }

    public Operation getOperation(String name) {
        return implementation == null ? null : implementation.getOperation(name);
    }

    /** The first (for a one-operation binding: the only) operation of the implementation. */
    public Operation getOperation() {
        Iterator names = getOperationNames();
        return names.hasNext() ? getOperation((String) names.next()) : null;
    }

    public Iterator getOperationNames() {
        return implementation == null ? Collections.emptyIterator() : implementation.getOperationNames();
    }

    /** None by default. */
    public WsWsdl getWsdl(String location) {
        return null;
    }

    public void activate() throws java.io.IOException {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public void destroy() {
        active = false;
    }
}
