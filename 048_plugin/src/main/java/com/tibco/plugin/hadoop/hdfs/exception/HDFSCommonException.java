/*
 * Signals HDFS operation errors through BigDataException, built from a status code and message, a
 * message alone, a cause, or all three with an HDFSExceptionObject.
 */
package com.tibco.plugin.hadoop.hdfs.exception;

import com.tibco.plugin.hadoop.BigDataException;
import com.tibco.plugin.hadoop.hdfs.HDFSExceptionObject;

public class HDFSCommonException extends BigDataException {

    public HDFSCommonException(String statusCode, String message) {
        super(statusCode, message);
    }

    public HDFSCommonException(String message) {
        super(message);
    }

    public HDFSCommonException(Exception e) {
        super(e);
    }

    public HDFSCommonException(String statusCode, String message, HDFSExceptionObject object) {
        // Sets the object and statusCode fields inherited from BigDataException after
        // super(message), rather than through a superclass constructor.
        super(message);
        this.object = object;
        this.statusCode = statusCode;
    }

}
