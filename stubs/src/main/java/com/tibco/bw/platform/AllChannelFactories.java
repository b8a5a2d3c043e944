// Stand-in for the host engine's API: the engine's channel factories by binding type; a channel configuration gets the channel of its type's factory.
package com.tibco.bw.platform;

import java.util.LinkedHashMap;
import java.util.Map;

import com.tibco.bw.service.Channel;
import com.tibco.bw.service.ChannelFactory;
import com.tibco.bw.service.config.ec.ChannelConfiguration;
import com.tibco.bw.store.RepoAgent;

public class AllChannelFactories implements ChannelFactory {
    private final Map<String, ChannelFactory> factories = new LinkedHashMap<String, ChannelFactory>();
    private final RepoAgent repoAgent;

    public AllChannelFactories(RepoAgent repoAgent) {
        this.repoAgent = repoAgent;
    }

    public RepoAgent getRepoAgent() {
        return repoAgent;
    }

    public void registerChannelFactory(String type, ChannelFactory factory) {
        factories.put(type, factory);
    }

    public ChannelFactory getChannelFactory(String type) {
        return factories.get(type);
    }

    /** The channel of the factory registered under the configuration type's name (else its namespace). */
    public Channel getChannel(ChannelConfiguration configuration) {
        ChannelFactory factory = factories.get(configuration.getType().getName());
        if (factory == null) {
            factory = factories.get(configuration.getType().getNamespace());
        }
        if (factory == null) {
            throw new IllegalArgumentException("No channel factory for the channel type [" + configuration.getType().getName() + "]");
        }
        return factory.getChannel(configuration);
    }
}
