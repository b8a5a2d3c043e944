// Stand-in for the host engine's API: a failure of the service layer.
package com.tibco.bw.service;

public class ChannelRegistrationException extends ServiceInitException {
    public ChannelRegistrationException() {
    }

    public ChannelRegistrationException(String message) {
        super(message);
    }

    public ChannelRegistrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
