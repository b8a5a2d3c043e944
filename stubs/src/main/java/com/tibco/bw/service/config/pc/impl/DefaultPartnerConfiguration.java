// Stand-in for the host engine's API: a partner's configuration.
package com.tibco.bw.service.config.pc.impl;

import com.tibco.bw.service.config.IEndpointConfiguration;
import com.tibco.bw.service.config.common.EndpointReference;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.xml.data.primitive.ExpandedName;

public class DefaultPartnerConfiguration implements PartnerConfiguration {
    private final ExpandedName name;
    private final String type;
    private final EndpointReference endpointReference;
    private final IEndpointConfiguration endpointConfiguration;
    private final int timeout;
    private String resourcePath;

    public DefaultPartnerConfiguration(ExpandedName name, String type, EndpointReference endpointReference,
            IEndpointConfiguration endpointConfiguration, int timeout) {
        this.name = name;
        this.type = type;
        this.endpointReference = endpointReference;
        this.endpointConfiguration = endpointConfiguration;
        this.timeout = timeout;
    }

    public ExpandedName getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public EndpointReference getEndpointReference() {
        return endpointReference;
    }

    public EndpointConfiguration getEndpointConfiguration() {
        return endpointConfiguration instanceof EndpointConfiguration ? (EndpointConfiguration) endpointConfiguration : null;
    }

    public int getTimeout() {
        return timeout;
    }

    /** The binding's own configuration of the endpoint (e.g. a SOAP endpoint configuration). */
    public IEndpointConfiguration getConfigurationExt() {
        return endpointConfiguration;
    }

    /** The path of the resource that configures the partner (the process it is declared in), as the host's partner configuration factory sets it. */
    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
