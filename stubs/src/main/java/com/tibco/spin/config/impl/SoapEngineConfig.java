// Stand-in for the host engine's API: a SOAP engine configuration (one per key: the project's, or a partner's): the services added to it, told to its registry listeners, and whether its monitor method is on.
package com.tibco.spin.config.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.config.SoapServiceConfigurationException;
import com.tibco.spin.share.IRepoAgent;

public class SoapEngineConfig implements com.tibco.spin.config.ISoapEngineConfig {
    private static final Map<String, SoapEngineConfig> INSTANCES = new HashMap<String, SoapEngineConfig>();

    private final String key;
    private final IRepoAgent resourceProvider;
    private final Map<ISoapServiceConfig, ServiceImplementationConfig> services = new LinkedHashMap<ISoapServiceConfig, ServiceImplementationConfig>();
    private final List<IServiceRegistryChangeListener> listeners = new ArrayList<IServiceRegistryChangeListener>();
    private boolean enabled;

    private SoapEngineConfig(String key, IRepoAgent resourceProvider) {
        this.key = key;
        this.resourceProvider = resourceProvider;
    }

    /** The configuration of that key, made on first use. */
    public static synchronized SoapEngineConfig getDefaultInstance(String key, IRepoAgent resourceProvider) {
        SoapEngineConfig config = INSTANCES.get(key);
        if (config == null) {
            config = new SoapEngineConfig(key, resourceProvider);
            INSTANCES.put(key, config);
        }
        return config;
    }

    /** A partner's configuration, apart from the services'. */
    public static SoapEngineConfig getDefaultPartnerInstance(String partnerName, IRepoAgent resourceProvider) {
        return getDefaultInstance("partner:" + partnerName, resourceProvider);
    }

    /** Forgets the configurations that hold no service. */
    public static synchronized void destroyAll() {
        INSTANCES.values().removeIf(config -> config.services.isEmpty());
    }

    public String getKey() {
        return key;
    }

    public IRepoAgent getResourceProvider() {
        return resourceProvider;
    }

    public synchronized void addService(ISoapServiceConfig service, ServiceImplementationConfig implementation)
            throws SoapServiceConfigurationException {
        services.put(service, implementation);
        for (IServiceRegistryChangeListener listener : new ArrayList<IServiceRegistryChangeListener>(listeners)) {
            listener.newService(service);
        }
    }

    public synchronized void removeService(ISoapServiceConfig service) {
        if (services.remove(service) != null) {
            for (IServiceRegistryChangeListener listener : new ArrayList<IServiceRegistryChangeListener>(listeners)) {
                listener.deleteService(service);
            }
        }
    }

    public synchronized ServiceImplementationConfig getServiceImplementation(ISoapServiceConfig service) {
        return services.get(service);
    }

    public synchronized void addServiceRegistryChangeListener(IServiceRegistryChangeListener listener) {
        listeners.add(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
