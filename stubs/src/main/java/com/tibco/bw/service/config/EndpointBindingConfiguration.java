// Stand-in for the host engine's API: an endpoint of a service: its name, interface, binding type and endpoint configuration.
package com.tibco.bw.service.config;

import com.tibco.bw.service.config.ec.EndpointConfiguration;

public interface EndpointBindingConfiguration {
    String getName();

    ServiceInterface getIntf();

    String getBindingType();

    EndpointConfiguration getEndpointConfiguration();

    /** The binding's configuration (its endpoint configuration). */
    default EndpointConfiguration getConfiguration() {
        return getEndpointConfiguration();
    }

    ServiceConfiguration getServiceConfiguration();
}
