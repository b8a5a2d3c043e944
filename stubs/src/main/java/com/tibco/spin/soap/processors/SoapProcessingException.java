// Stand-in for the host engine's API: a failure of a SOAP processor in the pipeline.
package com.tibco.spin.soap.processors;

public class SoapProcessingException extends Exception {
    public SoapProcessingException(String message) {
        super(message);
    }

    public SoapProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
