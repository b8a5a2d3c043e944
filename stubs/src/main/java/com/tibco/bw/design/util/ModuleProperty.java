// Stand-in for the host engine's API: a property of the application module, by name and value.
package com.tibco.bw.design.util;

public class ModuleProperty {
    private final String name;
    private final String value;

    public ModuleProperty(String name, String value) {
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
