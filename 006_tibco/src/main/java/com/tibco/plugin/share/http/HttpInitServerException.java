/*
 * Subclass of HTTPException whose constructors pass a message code, plus either a root cause or
 * one argument, to the parent.
 */
package com.tibco.plugin.share.http;

import com.tibco.plugin.share.http.exceptions.HTTPException;

public class HttpInitServerException extends HTTPException
{

    public HttpInitServerException(Throwable rootCause, String messageCode) {
		super(rootCause, messageCode);
	}

	public HttpInitServerException(String messageCode, Object messageArgument) {
		super(messageCode, messageArgument);		
	}
}
