/*
 * Holds one BW channel's configuration, an activity flag and a map of registered endpoints keyed
 * by endpoint name. activate and deactivate only flip the flag that isActive reports.
 * registerEndpoint and unregisterEndpoint maintain the map that getRegisteredEndpoint and
 * getRegisteredEndpoints read. Endpoints made through getPortFactory are DefaultBwPort instances
 * bound to this channel.
 */
package com.tibco.plugin.share.siapiplugin.bw.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelRegistrationException;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.EndpointFactory;
import com.tibco.bw.service.Lifecycle;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.xml.data.primitive.ExpandedName;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultBwChannel implements Channel, Lifecycle {
    protected ChannelConfiguration configuration;
    /**
     * Raw map from endpoint name to Endpoint; created empty in the constructor.
     */
    protected Map endpoints;
    protected boolean active;

    @Override
    public void init(Object arg0) throws IOException {
    }

    @Override
    public String getID() {
        // The ID is the channel type's short name, so a channel built by DefaultBwChannelFactory
        // reports "BW".
        return getConfiguration().getType().getName();
    }

    public ChannelType getType() {
        return getConfiguration().getType();
    }

    @Override
    public ChannelConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void activate() throws IOException {
        active = true;
    }

    @Override
    public void deactivate() {
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void registerEndpoint(Endpoint endpoint) throws ChannelRegistrationException {
        // Registering a second endpoint with the same name replaces the first in the map.
        endpoints.put(endpoint.getName(), endpoint);
    }

    public Endpoint getRegisteredEndpoint(String namespace) {
        // Despite the parameter name, the lookup key is the endpoint name used by
        // registerEndpoint; an unknown name returns null.
        return (Endpoint) endpoints.get(namespace);
    }

    public Iterator getRegisteredEndpoints() {
        return endpoints.values().iterator();
    }

    @Override
    public void unregisterEndpoint(Endpoint endpoint) {
        // endpoints are keyed by name
        if (endpoint != null) {
            endpoints.remove(endpoint.getName());
        }
    }

    @Override
    public EndpointFactory getPortFactory() {
        // Each call builds a new factory, and each factory creates ports on this channel.
        return new DefaultBwPortFactory(this);
    }

    @Override
    public void destroy() {
        // doesn't do anything yet
    }

    protected String getKey(ExpandedName en) {
        return en.toString();
    }

    public DefaultBwChannel(ChannelConfiguration conf) {
        this.configuration = conf;
        endpoints = new HashMap();
    }
}
