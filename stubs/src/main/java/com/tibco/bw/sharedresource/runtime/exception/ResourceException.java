// Stand-in for the host engine's API: a shared resource's dependency handler could not be made.
package com.tibco.bw.sharedresource.runtime.exception;

public class ResourceException extends RuntimeException {
    public ResourceException(String message) {
        super(message);
    }

    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
