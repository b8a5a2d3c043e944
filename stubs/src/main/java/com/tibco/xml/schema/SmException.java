// Stand-in for the host engine's API: a schema error.
package com.tibco.xml.schema;

public class SmException extends Exception {
    public SmException(String message) {
        super(message);
    }
}
