// Stand-in for the host engine's API: a named parameter of an activity's configuration (a list-valued property's item).
package com.tibco.bw.plugin.config;

public class Param {
    private final String name;
    private final String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
