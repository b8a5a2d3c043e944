/*
 * Hands out one lazily created DefaultBwChannel for configurations whose type name is "BW" and
 * rejects any other type with IllegalArgumentException. The first accepted configuration builds
 * the channel. Later calls return that same channel even when their configuration differs.
 */
package com.tibco.plugin.share.siapiplugin.bw.impl;

import com.tibco.bw.platform.AllChannelFactories;
import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelFactory;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultBwChannelFactory implements ChannelFactory {
    private static Log log = LogFactory.getLog("com.tibco.service.binding.bw");
    /**
     * Cached channel shared by every successful getChannel call; null until the first one.
     */
    protected Channel bwChannel;

    @Override
    public Channel getChannel(ChannelConfiguration conf) {
        Channel channel = null;
        ChannelType channelType = conf.getType();

        // For example, a configuration typed with DefaultBwChannelType has the name "BW" and
        // passes, while "JMS" falls to the exception below.
        if (channelType.getName().equals(DefaultBwChannelType.TYPE)) {
            if (log.isDebugEnabled()) {
                log.debug("Get Channel [ ChannelAddress = " + conf.getChannelAddress() + ", Type = BW ]");
            }

            if (bwChannel == null) {
                bwChannel = createChannel(conf);
            }

            channel = bwChannel;

        } else {
            throw new IllegalArgumentException("The channel type [" + channelType.getName() + "] was not recognized");
        }

        return channel;
    }

    /**
     * The cached channel is kept here, so later getChannel calls still return it.
     */
    public void destroy() {
    }

    private Channel createChannel(ChannelConfiguration conf) {
        return new DefaultBwChannel(conf);
    }

    public void register(AllChannelFactories allChannelFactories) {
        // Registers this factory under the namespace constant; getChannel compares the type's short
        // name.
        allChannelFactories.registerChannelFactory(DefaultBwChannelType.NS, this);
    }
}
