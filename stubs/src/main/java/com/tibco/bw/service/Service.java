// Stand-in for the host engine's API: a deployed service: its name, endpoints, context and configuration.
package com.tibco.bw.service;

import java.util.Iterator;

import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsWsdl;

public interface Service {
    ExpandedName getName();

    String getServiceUri();

    Endpoint getEndpoint(String name);

    Iterator getEndpoints();

    ServiceContext getContext();

    ServiceConfiguration getConfiguration();

    WsWsdl getWsdl(String location);

    void init(ServiceConfiguration configuration, ServiceContext context) throws ServiceInitException;

    void destroy();
}
