// Stand-in for the host engine's API: a checked failure carried as an unchecked one.
package com.tibco.util;

public class RuntimeWrapException extends RuntimeException {
    public RuntimeWrapException(Throwable cause) {
        super(cause);
    }

    public RuntimeWrapException(String message, Throwable cause) {
        super(message, cause);
    }
}
