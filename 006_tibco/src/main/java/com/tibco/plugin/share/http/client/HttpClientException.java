/*
 * An HTTP response error that always carries the code BW-HTTP-100000 along with the status line
 * and message. It reports its schema element from the shared HttpPluginExceptionsLoader instance.
 */
package com.tibco.plugin.share.http.client;

import com.tibco.plugin.share.http.HttpPluginExceptionsLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.soap.api.transport.TransportMessage;

import org.apache.commons.httpclient.StatusLine;

public class HttpClientException extends HttpResponseException {

    public HttpClientException(StatusLine statusLine, TransportMessage message) {
        super("BW-HTTP-100000", statusLine, message);
    }

    public SmElement getExceptionType() {
        return HttpPluginExceptionsLoader.getInstance().getHttpClientException();
    }
    /**
     * Delegates to getExceptionType, so both methods return the same element.
     */
    protected SmElement getExceptionElement() {
        return getExceptionType();
    }
}
