/*
 * Creates SOAP-over-JMS endpoints: each createEndpoint call builds a new DefaultSoapJmsEndpoint
 * for the given service and name, bound to the channel passed to the constructor, with null as its
 * last argument.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.EndpointFactory;
import com.tibco.bw.service.Service;
import com.tibco.bw.service.impl.DefaultEndpointFactory;

public class DefaultSoapJmsEndpointFactory extends DefaultEndpointFactory implements EndpointFactory
{

	@Override
	public Endpoint createEndpoint(String epName, Service wsService)
	{
		return new DefaultSoapJmsEndpoint(wsService, epName, channel, null);
	}

	public DefaultSoapJmsEndpointFactory(Channel channel)
	{
		super(channel);
	}

}
