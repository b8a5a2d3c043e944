// Stand-in for the host adapter SDK: an application's components by name.
package com.tibco.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MComponentRegistry {
    private final Map<String, MComponent> components = new ConcurrentHashMap<>();

    public void addComponent(MComponent component) throws MException {
        components.put(component.getName(), component);
    }

    /** The component of that name, or null. */
    public MComponent getComponent(String name) {
        return components.get(name);
    }
}
