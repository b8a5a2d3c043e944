// Stand-in for the host engine's API: an endpoint binding of a service configuration.
package com.tibco.bw.service.config.impl;

import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.ec.EndpointConfiguration;

public class DefaultEndpointBindingConfiguration implements EndpointBindingConfiguration {
    private final String name;
    private final ServiceInterface intf;
    private final String bindingType;
    private final EndpointConfiguration endpointConfiguration;
    private ServiceConfiguration serviceConfiguration;

    public DefaultEndpointBindingConfiguration(String name, ServiceInterface intf, String bindingType,
            EndpointConfiguration endpointConfiguration) {
        this.name = name;
        this.intf = intf;
        this.bindingType = bindingType;
        this.endpointConfiguration = endpointConfiguration;
    }

    public String getName() {
        return name;
    }

    public ServiceInterface getIntf() {
        return intf;
    }

    public String getBindingType() {
        return bindingType;
    }

    public EndpointConfiguration getEndpointConfiguration() {
        return endpointConfiguration;
    }

    public void setServiceConfiguration(ServiceConfiguration serviceConfiguration) {
        this.serviceConfiguration = serviceConfiguration;
    }

    public ServiceConfiguration getServiceConfiguration() {
        return serviceConfiguration;
    }
}
