/*
 * Returns one lazily created DefaultChannel for configurations whose type name is "local" and
 * rejects other types with IllegalArgumentException. The first accepted configuration builds the
 * channel, and every later call reuses it whatever its configuration.
 */
package com.tibco.plugin.share.siapiplugin.internal.impl;

import com.tibco.bw.platform.AllChannelFactories;
import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelFactory;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultChannelFactory implements ChannelFactory {
    private static Log log = LogFactory.getLog("com.tibco.service.binding.local");
    /**
     * Cached local channel; null until the first accepted getChannel call.
     */
    protected Channel bwChannel;

    @Override
    public Channel getChannel(ChannelConfiguration conf) {
        Channel channel = null;
        ChannelType channelType = conf.getType();

        // Only the exact, case-sensitive name "local" is accepted.
        if (channelType.getName().equals("local")) {
            if (log.isDebugEnabled()) {
                log.debug("Get Channel [ ChannelAddress = " + conf.getChannelAddress() + ", Type = Local ]");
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

    public void destroy() {
    }

    private Channel createChannel(ChannelConfiguration conf) {
        return new DefaultChannel(conf);
    }

    public void register(AllChannelFactories allChannelFactories) {
        // Registers under the same literal that getChannel compares against the type name.
        allChannelFactories.registerChannelFactory("local", this);
    }
}
