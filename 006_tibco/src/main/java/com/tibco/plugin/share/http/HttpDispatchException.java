/*
 * Checked exception that carries only a text message.
 */
package com.tibco.plugin.share.http;

public class HttpDispatchException extends Exception
{

    public HttpDispatchException(String message)
    {
        super( message );
    }

}
