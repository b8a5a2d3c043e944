// Stand-in for the host engine's API: a service whose channels and endpoints are registered and removed.
package com.tibco.bw.service;

import java.util.Iterator;

import com.tibco.bw.service.config.ec.EndpointConfiguration;

public interface MutableService extends Service {
    Iterator getChannels();

    Iterator getEndpoints(Channel channel);

    void removeChannel(Channel channel);

    Endpoint registerToChannel(String endpointName, EndpointConfiguration configuration, OperationProviderFactory factory);
}
