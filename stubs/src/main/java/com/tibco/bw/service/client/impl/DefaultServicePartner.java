// Stand-in for the host engine's API: the base of partners: keeps the partner's configuration.
package com.tibco.bw.service.client.impl;

import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.config.pc.PartnerConfiguration;

public abstract class DefaultServicePartner implements ServicePartner {
    protected PartnerConfiguration configuration;

    public void init(PartnerConfiguration configuration) {
        this.configuration = configuration;
    }

    public PartnerConfiguration getConfiguration() {
        return configuration;
    }
}
