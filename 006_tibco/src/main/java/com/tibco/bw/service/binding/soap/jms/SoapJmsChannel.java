/*
 * A SOAP-over-JMS channel that keeps its endpoints in a SoapEndpointsRegistry built from the
 * channel address and the label "SOAP/JMS". The constructor casts the channel configuration to a
 * SoapEndpointConfiguration. That configuration then supplies the channel's configuration, type
 * and ID. Activation only flips a flag, and init and destroy do nothing. getPortFactory returns a
 * new endpoint factory bound to this channel on every call.
 */
package com.tibco.bw.service.binding.soap.jms;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelRegistrationException;
import com.tibco.bw.service.Endpoint;
import com.tibco.bw.service.EndpointFactory;
import com.tibco.bw.service.Lifecycle;
import com.tibco.bw.service.binding.soap.SoapDriver;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.impl.SoapEndpointsRegistry;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;

import java.io.IOException;
import java.util.Iterator;

public class SoapJmsChannel implements Channel, Lifecycle
{
	protected SoapEndpointsRegistry endpointRegistry;
	/**
	 * The special configuration
	 */
	SoapEndpointConfiguration endpointConfig;

	protected SoapDriver soapDriver;

	protected boolean active;

	@Override
    public void init(Object contextObject) throws IOException
    {
    }

	@Override
	public String getID()
	{
		// Joins the type name and channel address with '#'; for example, type JMS and address q1
		// give "JMS#q1".
		return this.getConfiguration().getType().getName() + "#"
				+ this.getConfiguration().getChannelAddress();
	}

	public ChannelType getType()
	{
		return this.getConfiguration().getType();
	}

	/**
	 * @see com.tibco.bw.service.Channel#getConfiguration()
	 */
	@Override
	public ChannelConfiguration getConfiguration()
	{
		return this.endpointConfig;
	}

	@Override
	public void activate() throws IOException
	{
		this.active = true;
		return;
	}

	@Override
	public void deactivate()
	{
		this.active = false;
		return;
	}

	@Override
	public boolean isActive()
	{
		return this.active;
	}

	@Override
	public void registerEndpoint(Endpoint endpoint)
			throws ChannelRegistrationException
	{
		this.endpointRegistry.registerEndpoint(endpoint);
	}

	public Endpoint getRegisteredEndpoint(String name)
	{
		// Always throws, so callers must iterate getRegisteredEndpoints to find an endpoint.
		throw new RuntimeException("Not supported");
	}

	public Iterator getRegisteredEndpoints()
	{
		return this.endpointRegistry.getEndpoints();
	}

	@Override
	public void unregisterEndpoint(Endpoint endpoint)
	{
		this.endpointRegistry.unregisterEndpoint(endpoint);
	}

	/**
	 * @see com.tibco.bw.service.Channel#getPortFactory()
	 */
	@Override
	public EndpointFactory getPortFactory()
	{
		// Each call returns a new factory, and endpoints it creates refer back to this channel.
		EndpointFactory ep = new DefaultSoapJmsEndpointFactory(this);
		return ep;
	}

	/**
	 * @see com.tibco.bw.service.Lifecycle#destroy()
	 */
	@Override
	public void destroy()
	{
	}

	/**
	 * @return the endpoint registry
	 */
	public SoapEndpointsRegistry getEndpointRegistry()
	{
		return endpointRegistry;
	}



	public SoapJmsChannel(ChannelConfiguration channelConfiguration,SoapDriver theSoapDriver)
	{
		// Throws ClassCastException for any configuration that is not a SoapEndpointConfiguration.
		this.endpointConfig = (SoapEndpointConfiguration)channelConfiguration;
		this.soapDriver = theSoapDriver;
		// Built after endpointConfig is assigned, because getConfiguration supplies the channel
		// address.
		this.endpointRegistry =
				new SoapEndpointsRegistry(
						this.getConfiguration().getChannelAddress(),
						"SOAP/JMS");
	}
}
