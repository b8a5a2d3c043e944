/*
 * Holds a service's endpoints keyed by endpoint name and its channels keyed by channel ID.
 * registerToChannel obtains a channel for an endpoint configuration from the ServiceDomain channel
 * factory, records it, and creates an endpoint on it through the channel's port factory.
 * removeChannel drops the channel and every endpoint bound to it. init and destroy do nothing, and
 * getServiceUri, getContext and getConfiguration return null.
 */
package com.tibco.plugin.share.siapi.impl;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.MutableService;
import com.tibco.bw.service.OperationProviderFactory;
import com.tibco.bw.service.ServiceContext;
import com.tibco.bw.service.ServiceInitException;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsWsdl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultBpDeployableService implements MutableService{

	Map endpointsByName;
	Map channelsByKey;
	protected ExpandedName name;
	protected String serviceUri;

	public DefaultBpDeployableService(ExpandedName serviceName,
			String targetNamespace) {
		endpointsByName = new HashMap();
		channelsByKey = new HashMap();
		this.name = serviceName;
		serviceUri = targetNamespace;
	}

	/**
	 * Returns an iterator over a new list, so callers such as removeEndpoints can remove map
	 * entries while iterating without ConcurrentModificationException.
	 */
	public Iterator getEndpoints(Channel channel) {
		Iterator iterator = endpointsByName.values().iterator();
		List matchingEndpoints = new ArrayList();
		while (iterator.hasNext()) {
			Endpoint e = (Endpoint) iterator.next();
			if (e.getChannel().equals(channel))
				matchingEndpoints.add(e);
		}

		return matchingEndpoints.iterator();
	}

	/**
	 * Returns the first non-null WSDL in HashMap iteration order, or null if no endpoint has one.
	 */
	public WsWsdl getWsdl(String location) {

		WsWsdl result = null;
		Iterator endpoints = getEndpoints();
		while (endpoints.hasNext()) {
			Endpoint endpoint = (Endpoint) endpoints.next();
			result = endpoint.getWsdl(location);
			if (result != null)
				break;
		}
		return result;
	}

	

	

	public Endpoint registerToChannel(String endpointName,
			EndpointConfiguration endpointCfg, OperationProviderFactory opFactory) {
		Channel channel = ServiceDomain.getInstance().getChannelFactory()
				.getChannel(endpointCfg);
		// A second channel with the same ID replaces the stored one, and a repeated endpoint name
		// replaces the earlier endpoint.
		String key = getKey(channel);
		channelsByKey.put(key, channel);
		Endpoint endpoint = channel.getPortFactory().createEndpoint(endpointName, this);
		endpointsByName.put(endpointName, endpoint);
		return endpoint;
	}

	public Iterator getChannels() {
		return channelsByKey.values().iterator();
	}


	public void removeChannel(Channel channel) {
		String key = getKey(channel);
		channelsByKey.remove(key);
		removeEndpoints(channel);
	}

	
	

	

	public Endpoint getEndpoint(String endpointName) {
		return (Endpoint) endpointsByName.get(endpointName);
	}

	

	public String getServiceUri() {

		return null;
	}

	
	public ExpandedName getName() {
		return name;
	}

	

	

	

	public void init(ServiceConfiguration serviceCfg, ServiceContext context)
			throws ServiceInitException {
		
		
	}

	public void destroy() {
		
		
	}

	public ServiceContext getContext() {
		
		return null;
	}

	public ServiceConfiguration getConfiguration() {
		
		return null;
	}
	
	/**
	 * Removal uses each endpoint's getName(), so an endpoint is dropped only if that name equals
	 * the key it was registered under.
	 */
	protected void removeEndpoints(Channel channel) {
		Iterator endpoints = getEndpoints(channel);
		while (endpoints.hasNext()) {
			Endpoint element = (Endpoint) endpoints.next();
			endpointsByName.remove(element.getName());
		}
	}

	/**
	 * Channels with equal IDs share one slot in channelsByKey.
	 */
	protected String getKey(Channel channel) {
		return channel.getID();
	}

	public Iterator getEndpoints() {
		return endpointsByName.values().iterator();
	}
	
	

}
