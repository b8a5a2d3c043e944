/*
 * IOException that holds a message code and one argument object. Neither is passed to the
 * IOException message.
 */
package com.tibco.plugin.share.http;

import java.io.IOException;

public class HttpServerIOException extends IOException
{
    
    protected String msgCode;
    
    protected Object obj1;

    public String getMsgCode() {
        return msgCode;
    }

    public Object getObj1() {
        return obj1;
    }

    public HttpServerIOException (String msgCode, Object obj) {
        this.msgCode = msgCode;
        this.obj1 = obj;
    }
}
