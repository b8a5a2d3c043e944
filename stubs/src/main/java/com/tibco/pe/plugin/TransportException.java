// Stand-in for the host engine's API: a transport an activity or starter uses failed.
package com.tibco.pe.plugin;

public class TransportException extends ActivityException {
    public TransportException(String message) {
        super(message);
    }
}
