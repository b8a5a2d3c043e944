// Stand-in for the host engine's API: where the service configuration being checked stands (service and endpoint).
package com.tibco.bw.service.config.errors;

public interface ErrorReporterContext {
    String getCurrentServiceName();

    String getCurrentEndpointName();

    /** The interface (port type) being checked; none unless the context knows it. */
    default String getCurrentInterfaceName() {
        return null;
    }

    default com.tibco.xml.ws.wsdl.WsPortType getCurrentPortType() {
        return null;
    }

    /** The engine knows that implementation type; all are known unless the context says otherwise. */
    default boolean isValidImplementationType(String type) {
        return true;
    }

    default boolean isValidBindingType(String type) {
        return true;
    }
}
