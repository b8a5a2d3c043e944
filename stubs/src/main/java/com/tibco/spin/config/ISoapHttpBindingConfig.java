// Stand-in for the host engine's API: the SOAP-over-HTTP binding: whether basic authentication is asked for.
package com.tibco.spin.config;

public interface ISoapHttpBindingConfig extends ISoapBindingConfig {
    boolean isBasicAuthNeeded();
}
