// Stand-in for the host engine's API: a service's configuration: interfaces, their implementations and endpoint bindings.
package com.tibco.bw.service.config;

import java.util.Iterator;

import com.tibco.xml.data.primitive.ExpandedName;

public interface ServiceConfiguration {
    ExpandedName getName();

    Iterator getInterfaces();

    Object getInterfaceImplementation(ServiceInterface intf);

    java.util.Collection getEndpointBindings();

    /** The service's description; none unless configured. */
    default String getServiceDesc() {
        return null;
    }
}
