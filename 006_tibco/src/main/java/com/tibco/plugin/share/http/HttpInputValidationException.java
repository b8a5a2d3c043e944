/*
 * Subclass of HTTPException whose three constructors pass a message code alone, with one argument,
 * or with a root cause to the parent.
 */
package com.tibco.plugin.share.http;

import com.tibco.plugin.share.http.exceptions.HTTPException;

public class HttpInputValidationException extends HTTPException {

	public HttpInputValidationException (String messageCode) {
		super(messageCode);
    }

	public HttpInputValidationException (String messageCode, Object messageArgument) {
		super (messageCode, messageArgument);
	}

	public HttpInputValidationException(Throwable rootCause, String messageCode) {
		super (rootCause, messageCode);
	}
}
