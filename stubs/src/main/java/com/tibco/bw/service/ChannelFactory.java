// Stand-in for the host engine's API: makes (or shares) the channel of a channel configuration's type.
package com.tibco.bw.service;

import com.tibco.bw.service.config.ec.ChannelConfiguration;

public interface ChannelFactory {
    Channel getChannel(ChannelConfiguration configuration);
}
