package com.tibco.plugin.share.siapiplugin.bw.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.service.config.ec.ChannelType;

/**
 * The BW channel factory: a configuration of the BW channel type (its name "BW") gets the factory's channel.
 */
public class DefaultBwChannelFactoryTest {

    @Test
    public void givesAChannelForTheBwChannelType() {
        ChannelConfiguration conf = new ChannelConfiguration() {
            public ChannelType getType() {
                return new DefaultBwChannelType();
            }

            public String getChannelAddress() {
                return "bw";
            }
        };
        Channel channel = new DefaultBwChannelFactory().getChannel(conf);
        assertEquals("BW", channel.getID());
    }
}
