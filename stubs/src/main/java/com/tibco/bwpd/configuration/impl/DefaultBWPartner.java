// Stand-in for the host engine's API: a partner a process definition declares: its name, its port type and where its configuration is ("resource#partner name").
package com.tibco.bwpd.configuration.impl;

import com.tibco.bw.service.config.pc.Partner;
import com.tibco.xml.data.primitive.ExpandedName;

public class DefaultBWPartner implements Partner {
    private final String name;
    private final ExpandedName portType;
    private final String configurationLocation;

    public DefaultBWPartner(String name, ExpandedName portType, String configurationLocation) {
        this.name = name;
        this.portType = portType;
        this.configurationLocation = configurationLocation;
    }

    public String getLocalName() {
        return name;
    }

    public ExpandedName getPortType() {
        return portType;
    }

    public String getConfigurationLocation() {
        return configurationLocation;
    }
}
