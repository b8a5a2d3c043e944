// Stand-in for the host engine's API: an error of a SOAP service's configuration.
package com.tibco.spin.config;

public class SoapServiceConfigurationException extends Exception {
    public SoapServiceConfigurationException(String message) {
        super(message);
    }

    public SoapServiceConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
