// Stand-in for the host engine's API: a reference to an endpoint of a service of this engine, by the service's URI.
package com.tibco.bw.service.config.common;

public interface LocalEndpointReference extends EndpointReference {
    String getServiceUri();
}
