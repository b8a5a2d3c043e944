// Stand-in for the host engine's API: the configuration of a process's partner: name, binding type, endpoint and timeout.
package com.tibco.bw.service.config.pc;

import com.tibco.bw.service.config.common.EndpointReference;
import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.xml.data.primitive.ExpandedName;

public interface PartnerConfiguration {
    ExpandedName getName();

    String getType();

    /** The partner's binding type (its type). */
    default String getBindingType() {
        return getType();
    }

    EndpointReference getEndpointReference();

    EndpointConfiguration getEndpointConfiguration();

    int getTimeout();

    /** The path of the resource that configures the partner; none by default. */
    default String getResourcePath() {
        return null;
    }
}
