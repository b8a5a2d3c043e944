// Stand-in for the host engine's API: a reference to an endpoint of a service of this engine.
package com.tibco.bw.service.config.common.impl;

import com.tibco.bw.service.config.common.LocalEndpointReference;
import com.tibco.xml.data.primitive.ExpandedName;

public class DefaultLocalEndpointReference implements LocalEndpointReference {
    private final ExpandedName serviceName;
    private final String serviceUri;
    private final String portName;

    public DefaultLocalEndpointReference(ExpandedName serviceName, String serviceUri, String portName) {
        this.serviceName = serviceName;
        this.serviceUri = serviceUri;
        this.portName = portName;
    }

    public String getType() {
        return "local";
    }

    /** The service's name, or (none given) a name in no namespace. */
    public ExpandedName getServiceName() {
        return serviceName != null ? serviceName : ExpandedName.makeName(serviceUri);
    }

    /** Where the service is defined: its service definition's path. */
    public String getServiceLocation() {
        return serviceUri;
    }

    public String getServiceUri() {
        return serviceUri;
    }

    public String getPortName() {
        return portName;
    }
}
