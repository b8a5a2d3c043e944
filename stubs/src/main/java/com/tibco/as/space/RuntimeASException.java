// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

public class RuntimeASException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RuntimeASException(ASException cause) {
        super(cause);
    }

    public ASStatus getStatus() {
        return getASException().getStatus();
    }

    public ASException getASException() {
        return (ASException) getCause();
    }
}
