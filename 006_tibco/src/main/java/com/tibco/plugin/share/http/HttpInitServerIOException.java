/*
 * IOException that holds a message code and an optional wrapped throwable.
 */
package com.tibco.plugin.share.http;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public class HttpInitServerIOException extends IOException
{
    
    protected Throwable wrapperException;
    protected String msgCode;

    public Throwable getWrapperException() {
        return wrapperException;
    }

    public String getMsgCode() {
        return msgCode;
    }
    
    /**
     * The wrapped throwable is not registered as the standard cause, so this override is what
     * prints it after the own trace, prefixed by "caused by: ".
     */
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        if (wrapperException != null) {
            s.print("caused by: ");
            wrapperException.printStackTrace(s);
        }
    }

      
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        if (wrapperException != null) {
            s.print("caused by: ");
            wrapperException.printStackTrace(s);
        }
    }
    
    /**
     * The code is kept only in msgCode and is not passed to IOException, so getMessage() returns
     * null.
     */
    public HttpInitServerIOException (String msgCode) {
        this.msgCode = msgCode;
    }
    
    public HttpInitServerIOException (String msgCode, Throwable wrapperException) {
        this(msgCode);
        this.wrapperException = wrapperException;
    }
}
