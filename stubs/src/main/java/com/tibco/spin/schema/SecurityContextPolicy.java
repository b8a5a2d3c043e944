// Stand-in for the host engine's API: whether a service's security context (the caller's identity) is exposed to its process.
package com.tibco.spin.schema;

public class SecurityContextPolicy {
    private final boolean exposed;
    private final boolean allowed;
    private final boolean requested;

    public SecurityContextPolicy(boolean exposed, boolean allowed, boolean requested) {
        this.exposed = exposed;
        this.allowed = allowed;
        this.requested = requested;
    }

    /** Exposed when the configuration asks for it and the channel allows it. */
    public boolean isEnabled() {
        return exposed && allowed;
    }

    /** The connection looks the caller's host name up. */
    public boolean isEnableDNSLookup() {
        return requested;
    }
}
