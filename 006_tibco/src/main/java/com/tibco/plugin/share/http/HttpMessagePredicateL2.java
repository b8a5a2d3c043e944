/*
 * Dispatch check whose constructor picks the context. The registry constructor sets SOAP, and a
 * SOAP request passes only if the registry has an operation for its URL and action. The transport
 * application constructor sets HTTP, which passes every request.
 */
package com.tibco.plugin.share.http;

import com.tibco.bw.service.binding.soap.impl.SoapEndpointsRegistry;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportContext;

import java.net.URL;

/**
 * a simple dispatch processor, just check basic context 
 * and has registered target.
 */
public class HttpMessagePredicateL2 extends HttpMessagePredicate
{

    /**
     * Set only by the SOAP constructor, and stays null when the HTTP constructor is used.
     */
    protected SoapEndpointsRegistry endpointRegistry;

    /**
     * Set only by the HTTP constructor. canDispatch never reads it.
     */
    protected TransportApplication httpTransportApplication;

    public HttpMessagePredicateL2( SoapEndpointsRegistry endpointRegistry )
    {
        super( CONTEXT_SOAP );
        this.endpointRegistry = endpointRegistry;
    }

    public HttpMessagePredicateL2( TransportApplication httpTransportApplication )
    {
        super( CONTEXT_HTTP );
        this.httpTransportApplication = httpTransportApplication;
    }

    @Override
    public boolean canDispatch( TransportContext transportContext )
    {
        URL url = transportContext.getUrl();
        String soapAction = transportContext.getSoapAction();
        if( soapAction == null )
        {
            soapAction = (String) transportContext.getFieldMap().get("action");//$NON-NLS-1$
        }
        // Short-circuit evaluation consults the registry only in the SOAP context, so the
        // HTTP-built object never touches the null registry.
        return context.equals( CONTEXT_SOAP ) && canDispatchSoapRequest( url, soapAction )
                || context.equals( CONTEXT_HTTP );
    }

    protected boolean canDispatchSoapRequest( URL url, String soapAction )
    {
        // A null action is passed on to the registry lookup as it stands.
        return endpointRegistry.getOperation( url, soapAction ) != null;
    }
}
