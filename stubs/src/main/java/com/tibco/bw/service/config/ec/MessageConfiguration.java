// Stand-in for the host engine's API: the configuration of a message of a service operation, for one provider.
package com.tibco.bw.service.config.ec;

public interface MessageConfiguration {
    int getProvider();
}
