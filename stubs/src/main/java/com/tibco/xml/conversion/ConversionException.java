// Stand-in for the host engine's API: a value that could not be converted between Java and XML.
package com.tibco.xml.conversion;

public class ConversionException extends Exception {
    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    private int errorCode = -1;
    private String offendingClassName;

    /** errorCode tells the kind of problem; offendingClassName the class it was met in. */
    public ConversionException(String message, int errorCode, String offendingClassName) {
        super(message);
        this.errorCode = errorCode;
        this.offendingClassName = offendingClassName;
    }

    /** -1 when the exception has no code. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getOffendingClassName() {
        return offendingClassName;
    }
}
