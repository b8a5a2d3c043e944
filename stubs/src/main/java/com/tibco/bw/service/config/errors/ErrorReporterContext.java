// Stand-in for the host engine's API: where the service configuration being checked stands (service and endpoint).
package com.tibco.bw.service.config.errors;

public interface ErrorReporterContext {
    String getCurrentServiceName();

    String getCurrentEndpointName();
}
