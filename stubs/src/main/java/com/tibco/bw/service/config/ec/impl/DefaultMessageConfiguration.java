// Stand-in for the host engine's API: a message configuration for one provider.
package com.tibco.bw.service.config.ec.impl;

import com.tibco.bw.service.config.ec.MessageConfiguration;

public class DefaultMessageConfiguration implements MessageConfiguration {
    private final int provider;

    public DefaultMessageConfiguration(int provider) {
        this.provider = provider;
    }

    public int getProvider() {
        return provider;
    }
}
