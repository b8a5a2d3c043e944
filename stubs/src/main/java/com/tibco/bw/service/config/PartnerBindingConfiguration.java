// Stand-in for the host engine's API: a process's partner bound to its configuration.
package com.tibco.bw.service.config;

import com.tibco.bw.service.config.pc.PartnerConfiguration;

public interface PartnerBindingConfiguration {
    String getBindingType();

    PartnerConfiguration getConfiguration();
}
