// Stand-in for the host engine's API: an abstract (a short text) of a WS-Inspection document, service or description.
package com.tibco.xml.wsil.impl;

public class DefaultAbstract {
    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }
}
