// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

public class ASException extends Exception {
    private static final long serialVersionUID = 1L;
    private final ASStatus status;

    public ASException(ASStatus status, String message) {
        super(message);
        this.status = status;
    }

    public ASStatus getStatus() {
        return status;
    }
}
