package com.tibco.plugin.share.http;

import com.tibco.xml.soap.api.transport.TransportContext;

/**
 * Base for transport dispatch checks. Subclasses decide canDispatch by comparing the stored
 * context string with CONTEXT_HTTP or CONTEXT_SOAP.
 */
public abstract class HttpMessagePredicate implements TransportDispatchPredicate
{
    public static String CONTEXT_HTTP = "context-http";//$NON-NLS-1$
    public static String CONTEXT_SOAP = "context-soap";//$NON-NLS-1$

    protected String context;

    public HttpMessagePredicate(String context)
    {
        this.context = context;
    }

    @Override
    public abstract boolean canDispatch( TransportContext context );

}
