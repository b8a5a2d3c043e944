// Stand-in for the host engine's API: a schema error.
package com.tibco.xml.schema;

public class SmException extends Exception {
    public SmException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }

    public SmException(String message) {
        super(message);
    }
}
