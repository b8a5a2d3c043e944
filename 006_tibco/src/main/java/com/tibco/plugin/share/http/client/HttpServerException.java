/*
 * Reports an HTTP server error response as an HttpResponseException under the message code
 * BW-HTTP-100001. It keeps the transport context and the executed request, so callers can read the
 * live status code and context after the exception is raised.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.plugin.share.http.HttpPluginExceptionsLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.impl.transport.JakartaTransportContext;

import org.apache.commons.httpclient.HttpMethodBase;

public class HttpServerException extends HttpResponseException {

    public SmElement getExceptionType() {
        return HttpPluginExceptionsLoader.getInstance().getHttpServerException();
    }

    protected SmElement getExceptionElement() {
        return getExceptionType();
    }

    public JakartaTransportContext getTransportContext() {
        return transportContext;
    }

    public HttpMethodBase getRequest() {
        return request;
    }

    /**
     * Reads the status code from the request on each call rather than from the status line stored
     * in the error document.
     */
    public int getStatusCode() {
        return getRequest().getStatusCode();
    }

    public HttpServerException(JakartaTransportContext transportContext,
            HttpMethodBase request,
            TransportMessage transportMessage) {
        // The two fields are assigned only after the base constructor returns, so they are still
        // null while the error document is being built.
        super("BW-HTTP-100001", request.getStatusLine(), transportMessage);
        this.transportContext = transportContext;
        this.request = request;
    }

    private JakartaTransportContext transportContext;
    private HttpMethodBase          request;
}
