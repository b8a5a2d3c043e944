// Stand-in for the host engine's API: a WS-Inspection document that can't be written.
package com.tibco.xml.wsil;

public class WsiException extends Exception {
    public WsiException(String message, Throwable cause) {
        super(message, cause);
    }
}
