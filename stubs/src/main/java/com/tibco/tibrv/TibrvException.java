// Stand-in for the host's Rendezvous API: a Rendezvous failure with its error number.
package com.tibco.tibrv;

public class TibrvException extends Exception {
    /** The queue was destroyed while a dispatch waited on it. */
    static final int INVALID_QUEUE = 62;
    static final int ARG_CONFLICT = 1;
    static final int NOT_FOUND = 2;
    static final int INVALID_SUBJECT = 3;
    static final int INVALID_TRANSPORT = 4;

    public int error;

    public TibrvException(String message) {
        this(message, ARG_CONFLICT);
    }

    public TibrvException(String message, int error) {
        super(message);
        this.error = error;
    }
}
