// Stand-in for the host engine's API: a failure of the engine's own XA transaction manager (errorCode 1: the transaction was rolled back).
package com.tibco.pe.tmlite;

public class TibcoTransactionException extends Exception {
    public int errorCode;

    public TibcoTransactionException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
