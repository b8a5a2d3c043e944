// Stand-in for the host engine's API: the configuration of a channel: its type and address.
package com.tibco.bw.service.config.ec;

public interface ChannelConfiguration {
    ChannelType getType();

    String getChannelAddress();
}
