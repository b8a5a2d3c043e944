// Stand-in for the host adapter SDK: an adapter application: the sessions and endpoints it runs, in its component registry.
package com.tibco.sdk;

public abstract class MApp {
    private final MAppProperties properties;
    private final MComponentRegistry registry = new MComponentRegistry();

    public MApp(MAppProperties properties) {
        this(properties, 0);
    }

    public MApp(MAppProperties properties, int mode) {
        this.properties = properties;
    }

    public MComponentRegistry getComponentRegistry() {
        return registry;
    }

    protected abstract void onInitialization() throws MException;

    protected abstract void onTermination() throws MException;
}
