// Stand-in for the host engine's API: an endpoint (port) of a service on a channel, holding the service's operations.
package com.tibco.bw.service;

import java.util.Iterator;

import com.tibco.xml.ws.wsdl.WsWsdl;

public interface Endpoint {
    String getName();

    Service getService();

    Channel getChannel();

    Operation getOperation(String name);

    /** The endpoint's only operation (an endpoint of a one-operation binding). */
    Operation getOperation();

    com.tibco.bw.service.config.ec.EndpointConfiguration getConfiguration();

    Iterator getOperationNames();

    boolean matchAddress(String address);

    WsWsdl getWsdl(String location);
}
