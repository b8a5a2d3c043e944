/*
 * Reports an HTTP response fault under the client exception element name. The whole payload is
 * built by the inherited HttpResponseException constructor from the Response.
 */
package com.tibco.bw.palette.restjson.runtime.exceptions;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.neo.localized.LocalizedMessage;

import javax.ws.rs.core.Response;
import javax.xml.namespace.QName;

public class HttpClientException extends HttpResponseException {

	public <N> HttpClientException(final ActivityContext<N> ctx, final LocalizedMessage message, final Response exceptionMessage) {
		super(ctx, message, exceptionMessage);
	}
	
	/**
	 * 
	 * @return QName
	 */
	@Override
	public QName getFaultElementQName()
	{
		// Only this element name sets it apart from HttpServerException.
		return new QName("http://schemas.tibco.com/bw/plugins/http/5.0/httpExceptions", "HttpClientException");
	}
}
