/*
 * Dispatch check that accepts any request in the HTTP context, and a SOAP request only when it
 * carries an action.
 */
package com.tibco.plugin.share.http;

import com.tibco.xml.soap.api.transport.TransportContext;

/**
 * a simple dispatch processor, just check basic context
 * and has the soap action
 */
public class HttpMessagePredicateL1 extends HttpMessagePredicate
{

    public HttpMessagePredicateL1( String context )
    {
        super( context );
    }

    @Override
    public boolean canDispatch( TransportContext transportContext )
    {
        String soapAction = transportContext.getSoapAction();
        if( soapAction == null )
        {
            // When the transport gives no SOAP action, the "action" entry of the field map is used
            // instead.
            soapAction = (String) transportContext.getFieldMap().get("action");//$NON-NLS-1$
        }
        boolean hasSoapAction = soapAction != null;

        // && binds before ||, so an HTTP context always returns true. A SOAP context with a null
        // action returns false.
        return context.equals( CONTEXT_SOAP ) && hasSoapAction
                || context.equals( CONTEXT_HTTP );
    }

}
