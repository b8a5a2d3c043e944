// Stand-in for the host engine's API: a process property an activity attribute can be bound to.
package com.tibco.bw.design.util;

public class ProcessProperty {
    private final String name;
    private final String defaultValue;

    public ProcessProperty(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
