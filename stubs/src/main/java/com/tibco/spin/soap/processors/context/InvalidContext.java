// Stand-in for the host engine's API: a value a dispatch or operation context does not hold or take.
package com.tibco.spin.soap.processors.context;

public class InvalidContext extends Exception {
    public InvalidContext(String message) {
        super(message);
    }
}
