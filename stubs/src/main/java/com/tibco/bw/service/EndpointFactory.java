// Stand-in for the host engine's API: makes a channel's endpoints for a service.
package com.tibco.bw.service;

public interface EndpointFactory {
    Endpoint createEndpoint(String name, Service service);
}
