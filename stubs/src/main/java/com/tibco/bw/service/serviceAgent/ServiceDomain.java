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

    static final String HTTP_SERVER_MANAGER = "com.tibco.bw.service.binding.bwhttp.impl.HttpServerManager";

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
        // the HTTP binding's server manager (its servers and drivers), kept here for the BW-HTTP factory and the servlet
        try {
            Object manager = Class.forName(HTTP_SERVER_MANAGER).getDeclaredConstructor().newInstance();
            manager.getClass().getMethod("setEngineContext", EngineContext.class).invoke(manager, engineContext);
            manager.getClass().getMethod("setRepoAgent", RepoAgent.class).invoke(manager, repoAgent);
            httpServerManager = manager;
        } catch (ClassNotFoundException e) {
            // the HTTP binding is not on the class path
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the HTTP server manager could not be made", e);
        }
        for (String name : CHANNEL_FACTORIES) {
            try {
                Object factory = Class.forName(name).getDeclaredConstructor().newInstance();
                if (httpServerManager != null) {
                    for (java.lang.reflect.Method setter : factory.getClass().getMethods()) {
                        if (setter.getName().equals("setHttpServerManager")) {
                            setter.invoke(factory, httpServerManager);
                        }
                    }
                }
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

    private final SecurityManager securityManager = new SecurityManager();

    public SecurityManager getSecurityManager() {
        return securityManager;
    }

    /** The engine's users: each user's password is the engine property bw.engine.user.<name>. */
    public static class SecurityManager {
        /** The security context's token (the project's DefaultUsernamePasswordToken) of a user whose password this is; null for a wrong password. */
        @SuppressWarnings("unchecked")
        public <T> T createUsernamePassword(String username, String password) throws com.tibco.pof.entity.EntityNotFoundException {
            String expected = com.tibco.pe.core.Engine.props.getProperty("bw.engine.user." + username);
            if (expected == null) {
                throw new com.tibco.pof.entity.EntityNotFoundException("No user " + username);
            }
            if (!expected.equals(password)) {
                return null;
            }
            try {
                return (T) Class.forName("com.tibco.plugin.share.security.context.impl.DefaultUsernamePasswordToken")
                        .getConstructor(String.class, String.class).newInstance(username, password);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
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
