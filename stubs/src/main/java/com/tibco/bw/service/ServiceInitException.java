// Stand-in for the host engine's API: a failure of the service layer.
package com.tibco.bw.service;

public class ServiceInitException extends Exception {
    public ServiceInitException() {
    }

    public ServiceInitException(Throwable cause) {
        super(cause);
    }

    public ServiceInitException(String message) {
        super(message);
    }

    public ServiceInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
