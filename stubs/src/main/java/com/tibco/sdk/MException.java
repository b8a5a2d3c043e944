// Stand-in for the host adapter SDK: an adapter SDK failure.
package com.tibco.sdk;

public class MException extends Exception {
    public MException(String message) {
        super(message);
    }

    public MException(String code, String message) {
        super(message);
    }
}
