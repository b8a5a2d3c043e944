// Stand-in for the host engine's API: a value that could not be converted between Java and XML.
package com.tibco.xml.conversion;

public class ConversionException extends Exception {
    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The conversions here set no codes. */
    public int getErrorCode() {
        return -1;
    }
}
