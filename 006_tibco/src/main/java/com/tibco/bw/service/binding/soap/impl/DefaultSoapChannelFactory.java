/*
 * Builds and caches SOAP channels, choosing SOAP over HTTP or SOAP over JMS by the name of the
 * transport configuration's type. register must run before getChannel: it adds this factory under
 * "soap" and fetches the BW-HTTP factory and repo agent that the HTTP branch needs. HTTP channels
 * are cached on the HttpServer returned for the configuration, so each server holds at most one
 * SOAP channel. JMS channels are cached in this factory's map by destination kind and name, and
 * all of them share the single DefaultSoapDriver held here.
 */
package com.tibco.bw.service.binding.soap.impl;

import com.tibco.bw.platform.AllChannelFactories;
import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelFactory;
import com.tibco.bw.service.binding.bwhttp.config.BwHttpServerConfiguration;
import com.tibco.bw.service.binding.bwhttp.impl.DefaultBwHttpChannelFactory;
import com.tibco.bw.service.binding.bwhttp.impl.HttpServer;
import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.http.SoapHttpTransportApplication;
import com.tibco.bw.service.binding.soap.jms.SoapJmsChannel;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.store.RepoAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultSoapChannelFactory implements ChannelFactory{
	
	private static Log log = LogFactory.getLog("com.tibco.service.binding.soap");
	
	/**
	 * Raw map from keys such as "Queue:orders" or "Topic:orders" to SoapJmsChannel; getChannel
	 * checks and fills it without locking.
	 */
	protected Map soapJmsChannels = new HashMap();
	
	/**
	 * One driver instance passed to every SoapJmsChannel this factory creates.
	 */
	protected DefaultSoapDriver soapDriver = new DefaultSoapDriver();
	
	/**
	 * Set only by register; it stays null until then, so register has to run before any BW-HTTP
	 * lookup.
	 */
	DefaultBwHttpChannelFactory bwHttpChannelFactory;
	
	private RepoAgent repoAgent;
	
	@Override
	public Channel getChannel(ChannelConfiguration channelConfig) {
		
		Channel channel = null;
		
		// channelConfig must be a SoapEndpointConfiguration or the cast throws ClassCastException;
		// the case-sensitive type name selects the branch below.
		ChannelType endpointConfiguration = ((SoapEndpointConfiguration)channelConfig).getTransportConfiguration().getType();
		EndpointConfiguration transportProperties = ((SoapEndpointConfiguration)channelConfig).getTransportConfiguration();
		if (endpointConfiguration.getName().equals("BW-HTTP")) {
			
			if(log.isDebugEnabled())
				log.debug("Get Channel [ ChannelAddress = "+channelConfig.getChannelAddress()+", Type = SOAP/HTTP ]");	
			
			// For BW-HTTP the transport configuration must be a BwHttpServerConfiguration; its
			// server type selects the HTTP driver used if a new channel is built.
			BwHttpServerConfiguration bwHttpServerConfiguration = (BwHttpServerConfiguration)transportProperties;
			String serverType = bwHttpServerConfiguration.getServerType();

			HttpServer httpServer = bwHttpChannelFactory.getHttpServer(channelConfig);
			// Reuses the server's SOAP channel if one is set, otherwise builds one and stores it
			// on the server, so later configurations resolving to the same server share it.
			channel = httpServer.getSoapChannel();
			if (channel == null){
				channel = new SoapHttpTransportApplication(channelConfig,
						bwHttpChannelFactory.getHttpServerManager().getHttpDriver(serverType), repoAgent);
				httpServer.setSoapChannel(channel);
			}
		}
		else if (endpointConfiguration.getName().equals("JMS")){
			
			if(log.isDebugEnabled())
				log.debug("Get Channel [ ChannelAddress = "+channelConfig.getChannelAddress()+", Type = SOAP/JMS ]");	
			
			// A queue and a topic with the same name get different keys ("Queue:x" and "Topic:x")
			// and so different channels; two configurations naming the same queue share one
			// channel.
			String channelKey = getJmsChannelKey(channelConfig);
			channel = (Channel) soapJmsChannels.get(channelKey);
			if (channel == null){
				
				if(log.isDebugEnabled())
					log.debug("Create Channel [ ChannelAddress = "+channelConfig.getChannelAddress()+", Type = SOAP/JMS ]");
				
				channel = new SoapJmsChannel(channelConfig, soapDriver);
				soapJmsChannels.put(channelKey, channel);
			}else{
				
				if(log.isDebugEnabled())
					log.debug("The Channel [ ChannelAddress = "+channelConfig.getChannelAddress()+", Type = SOAP/JMS ] already exists");	
			}
		}
		else{
			
			if(log.isErrorEnabled())
				log.error("The channel type ["+endpointConfiguration.getName()+"] was not recognized");	
			
			// Any type name other than exactly "BW-HTTP" or "JMS" ends here after the error is
			// logged.
			throw new IllegalArgumentException("The channel type ["+endpointConfiguration.getName()+"] was not recognized");
		}
		return channel;
	}

	public void destroy() {
		
		// Only the JMS cache is emptied, and its channels are dropped without being closed here;
		// SOAP channels stored on HTTP servers are not touched.
		soapJmsChannels.clear();
	}

	public void register(AllChannelFactories factories) {
		
		factories.registerChannelFactory("soap", this);
		// The BW-HTTP factory must already be registered under that name and be a
		// DefaultBwHttpChannelFactory; otherwise the cast fails or the field is left null.
		this.bwHttpChannelFactory = (DefaultBwHttpChannelFactory)factories.getChannelFactory("BW-HTTP");
		this.repoAgent = factories.getRepoAgent();
	}
	
	private String getJmsChannelKey(ChannelConfiguration channelConfig){
		
		// Reached only from the JMS branch, where the transport configuration is cast to
		// JmsEndpointConfiguration.
		JmsEndpointConfiguration transportConfig = (JmsEndpointConfiguration)(((SoapEndpointConfiguration)channelConfig).getTransportConfiguration());
		return getDestinationType(transportConfig)+":"+transportConfig.getDestinationName();
	}
	
	private String getDestinationType(JmsEndpointConfiguration jmsConfig){
				
		return jmsConfig.isQueue()? "Queue":"Topic";
	}
		
}
