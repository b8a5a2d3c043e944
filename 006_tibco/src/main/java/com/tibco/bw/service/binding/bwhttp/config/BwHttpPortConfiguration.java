/*
 * Combines the HTTP server channel settings with endpoint settings and adds one flag for whether
 * the port demands basic authentication.
 */
package com.tibco.bw.service.binding.bwhttp.config;

import com.tibco.bw.service.config.ec.EndpointConfiguration;

public interface BwHttpPortConfiguration extends BwHttpServerConfiguration, EndpointConfiguration {
    boolean requiresBasicAuthentication();
}
