// Stand-in for the host engine's API: a reference to a service's endpoint (port).
package com.tibco.bw.service.config.common;

import com.tibco.xml.data.primitive.ExpandedName;

public interface EndpointReference {
    /** "local", "wsdl", ... */
    String getType();

    ExpandedName getServiceName();

    String getPortName();
}
