// Stand-in for the host engine's API: the partner configurations of a shared partner configuration resource.
package com.tibco.bw.service.config.pc.impl;

import com.tibco.bw.service.config.pc.PartnerConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultPartnerConfigurations {
    private final List<PartnerConfiguration> configurations = new ArrayList<>();

    public void addPartnerConfiguration(PartnerConfiguration configuration) {
        configurations.add(configuration);
    }

    public Iterator getPartnerConfigurations() {
        return configurations.iterator();
    }
}
