// Stand-in for the host engine's API: the kind of channel a service endpoint is bound to (by name and namespace).
package com.tibco.bw.service.config.ec;

public interface ChannelType {
    String getName();

    String getNamespace();
}
