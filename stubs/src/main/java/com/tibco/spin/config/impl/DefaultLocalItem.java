// Stand-in for the host engine's API: a named item of the SOAP stack's configuration (a local name).
package com.tibco.spin.config.impl;

public class DefaultLocalItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalName() {
        return name;
    }
}
