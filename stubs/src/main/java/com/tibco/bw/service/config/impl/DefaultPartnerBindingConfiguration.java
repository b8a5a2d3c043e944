// Stand-in for the host engine's API: a process's partner bound to its configuration; the binding type is the configuration's.
package com.tibco.bw.service.config.impl;

import com.tibco.bw.service.config.PartnerBindingConfiguration;
import com.tibco.bw.service.config.pc.Partner;
import com.tibco.bw.service.config.pc.PartnerConfiguration;

public class DefaultPartnerBindingConfiguration implements PartnerBindingConfiguration {
    private final Partner partner;
    private final PartnerConfiguration configuration;

    public DefaultPartnerBindingConfiguration(Partner partner, PartnerConfiguration configuration) {
        this.partner = partner;
        this.configuration = configuration;
    }

    public Partner getPartner() {
        return partner;
    }

    public String getBindingType() {
        return configuration.getType();
    }

    public PartnerConfiguration getConfiguration() {
        return configuration;
    }
}
