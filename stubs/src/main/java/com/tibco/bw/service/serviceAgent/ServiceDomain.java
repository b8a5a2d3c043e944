// Stand-in for the host engine's API: the engine's service domain: its channel factories (the bindings on the class path, each registering itself), and the HTTP server manager the HTTP binding keeps in it.
package com.tibco.bw.service.serviceAgent;

import com.tibco.bw.platform.AllChannelFactories;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.EngineContext;

public class ServiceDomain {
    /** The bindings' channel factories, in the order they register (a binding may use one registered before it). */
    static final String[] CHANNEL_FACTORIES = {
        "com.tibco.plugin.share.siapiplugin.internal.impl.DefaultChannelFactory",
        "com.tibco.plugin.share.siapiplugin.bw.impl.DefaultBwChannelFactory",
        "com.tibco.bw.service.binding.bwhttp.impl.DefaultBwHttpChannelFactory",
        "com.tibco.plugin.share.siapiplugin.jms.impl.DefaultJmsChannelFactory",
        "com.tibco.bw.service.binding.soap.impl.DefaultSoapChannelFactory",
    };

    private static ServiceDomain instance;
    private static int users;

    private final RepoAgent repoAgent;
    private final EngineContext engineContext;
    private final AllChannelFactories channelFactories;
    private Object httpServerManager;

    private ServiceDomain(RepoAgent repoAgent, EngineContext engineContext) {
        this.repoAgent = repoAgent;
        this.engineContext = engineContext;
        this.channelFactories = new AllChannelFactories(repoAgent);
        for (String name : CHANNEL_FACTORIES) {
            try {
                Object factory = Class.forName(name).getDeclaredConstructor().newInstance();
                factory.getClass().getMethod("register", AllChannelFactories.class).invoke(factory, channelFactories);
            } catch (ClassNotFoundException e) {
                // that binding is not on the class path
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("channel factory " + name + " could not register", e);
            }
        }
    }

    /** Made by the first service; later calls count their users. */
    public static synchronized void init(RepoAgent repoAgent, EngineContext engineContext) {
        if (instance == null) {
            instance = new ServiceDomain(repoAgent, engineContext);
        }
        users++;
    }

    public static synchronized ServiceDomain getInstance() {
        return instance;
    }

    /** Forgets the domain when its last user is gone. */
    public static synchronized void destroy() {
        if (users > 0 && --users == 0) {
            instance = null;
        }
    }

    public RepoAgent getRepoAgent() {
        return repoAgent;
    }

    public EngineContext getEngineContext() {
        return engineContext;
    }

    public AllChannelFactories getChannelFactory() {
        return channelFactories;
    }

    public Object getHttpServerManager() {
        return httpServerManager;
    }

    public void setHttpServerManager(Object manager) {
        httpServerManager = manager;
    }

    /** Nothing waits for it here. */
    public void serviceInitializationDone() {
    }
}
