// Stand-in for the host engine's API: the SOAP engine's context of a service: its configuration, its engine's context, whether this side is the client.
package com.tibco.spin.soap.processors.context;

import com.tibco.spin.config.ISoapServiceConfig;

public class ServiceContext {
    private final ISoapServiceConfig serviceConfig;
    private final SoapEngineContext engineContext;
    private final boolean client;

    public ServiceContext(ISoapServiceConfig serviceConfig, SoapEngineContext engineContext, boolean client) {
        this.serviceConfig = serviceConfig;
        this.engineContext = engineContext;
        this.client = client;
    }

    public ISoapServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public SoapEngineContext getEngineContext() {
        return engineContext;
    }

    public boolean isClient() {
        return client;
    }
}
