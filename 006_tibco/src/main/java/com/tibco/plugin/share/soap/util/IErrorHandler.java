/*
 * Contract for passing exceptions, optionally with a message, to a handler.
 */
package com.tibco.plugin.share.soap.util;

public interface IErrorHandler
{
    public void handleException (Exception ex);
    public void handleException (String message,Exception ex);

}
