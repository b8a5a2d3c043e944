/*
 * Transport message with two extra values attached: the raw header text and a callback handle.
 */
package com.tibco.plugin.share.http;

import com.tibco.xml.soap.impl.transport.DefaultTransportMessage;

/**
 * Simple extension of transport message to contain
 * http header.
 */
public class HttpTransportMessage extends DefaultTransportMessage
{
    /**
     * Headers are held as one unparsed string.
     */
    protected String headers;

    /**
     * Typed as Object, so any value is stored and returned without checks.
     */
    protected Object callBackHandle;

    public HttpTransportMessage()
    {
        super();
    }

    public String getHeaders()
    {
        return headers;
    }

    public void setHeaders( String headers )
    {
        this.headers = headers;
    }

    public void setHttpCallBack( Object callBackHandle )
    {
        this.callBackHandle = callBackHandle;
    }

    public Object getHttpCallBack()
    {
        return callBackHandle;
    }

}
