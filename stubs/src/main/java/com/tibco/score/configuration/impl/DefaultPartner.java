// Stand-in for the host engine's API: a partner a process definition declares, as the designer shows it: its name and where its configuration is ("resource#partner name").
package com.tibco.score.configuration.impl;

import com.tibco.xml.data.primitive.ExpandedName;

public class DefaultPartner {
    private final ExpandedName name;
    private final String configurationLocation;

    public DefaultPartner(ExpandedName name, String configurationLocation) {
        this.name = name;
        this.configurationLocation = configurationLocation;
    }

    public ExpandedName getName() {
        return name;
    }

    public String getConfigurationLocation() {
        return configurationLocation;
    }
}
