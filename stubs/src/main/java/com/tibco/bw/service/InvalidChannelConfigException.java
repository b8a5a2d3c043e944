// Stand-in for the host engine's API: a failure of the service layer.
package com.tibco.bw.service;

public class InvalidChannelConfigException extends ChannelRegistrationException {
    public InvalidChannelConfigException(String message) {
        super(message);
    }

    public InvalidChannelConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
