/*
 * Caches one SoapJmsChannel per JMS destination for configurations whose type name is "JMS". All
 * cached channels share the single DefaultSoapDriver made in the constructor. getChannel derives a
 * key such as "Queue:orders" from the JMS transport settings. It returns the cached channel for
 * that key or builds and stores a new one. destroy empties the cache, and other type names raise
 * IllegalArgumentException.
 */
package com.tibco.plugin.share.siapiplugin.jms.impl;

import com.tibco.bw.platform.AllChannelFactories;
import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelFactory;
import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.bw.service.binding.soap.SoapDriver;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.impl.DefaultSoapDriver;
import com.tibco.bw.service.binding.soap.jms.SoapJmsChannel;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultJmsChannelFactory implements ChannelFactory
{
    private static Log log = LogFactory.getLog("com.tibco.service.binding.jms");
    /**
     * Maps a destination key of the form type:name to its channel; raw HashMap.
     */
    protected Map channels;
    protected SoapDriver soapDriver;

    public DefaultJmsChannelFactory()
    {
        channels = new HashMap();
        soapDriver = new DefaultSoapDriver();
    }

    @Override
    public Channel getChannel(ChannelConfiguration conf)
    {
        Channel channel = null;

        ChannelType channelType = conf.getType();
        if (channelType.getName().equals("JMS"))
        {
            if (log.isDebugEnabled())
                log.debug("Get Channel [ ChannelAddress = " + conf.getChannelAddress() + ", Type = JMS ]");

            // Two configurations for the same destination name and type share one channel, even if
            // their other settings differ.
            String key = getChannelKey(conf);

            channel = (Channel) channels.get(key);
            if (channel == null)
            {
                // The new channel gets the full configuration of the first request for this key.
                channel = new SoapJmsChannel(conf, soapDriver);
                channels.put(key, channel);
            }
        }
        else
        {
            throw new IllegalArgumentException("The channel type [" + channelType.getName() + "] was not recognized");
        }
        return channel;
    }

    public void destroy()
    {
        // Only drops the cached references; no method is called on the channels themselves here.
        channels.clear();
    }

    private String getChannelKey(ChannelConfiguration conf)
    {
        // The configuration must be a SoapEndpointConfiguration whose transport configuration is a
        // JmsEndpointConfiguration; otherwise the casts throw ClassCastException.
        JmsEndpointConfiguration jmsconf = (JmsEndpointConfiguration) ((SoapEndpointConfiguration) conf).getTransportConfiguration();
        String destName = jmsconf.getDestinationName();
        String destType = getDestinationType(jmsconf);

        // A topic named "prices" gives "Topic:prices", so a queue and a topic with the same name
        // get separate channels.
        String key = destType + ":" + destName;
        return key;
    }

    private String getDestinationType(JmsEndpointConfiguration jmsconf)
    {
        boolean queueType = jmsconf.isQueue();
        return queueType ? "Queue" : "Topic";
    }

    /**
     * Leaves AllChannelFactories unchanged, so this method adds no registration.
     */
    public void register(AllChannelFactories allChannelFactories) {
    	// nothing to register
    }
}
