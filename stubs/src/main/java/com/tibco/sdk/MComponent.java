// Stand-in for the host adapter SDK: a named component of an adapter application (a session, an endpoint).
package com.tibco.sdk;

public class MComponent {
    private final String name;

    public MComponent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
