// Stand-in for the host engine's API: an operation of a service interface.
package com.tibco.bw.service.config.impl;

import com.tibco.bw.service.config.OperationDefinition;

public class DefaultOperationDefinition implements OperationDefinition {
    private final String name;
    private final int mep;

    public DefaultOperationDefinition(String name, int mep) {
        this.name = name;
        this.mep = mep;
    }

    public String getName() {
        return name;
    }

    public int getMEP() {
        return mep;
    }
}
