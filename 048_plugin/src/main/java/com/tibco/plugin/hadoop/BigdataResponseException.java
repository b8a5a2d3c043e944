/*
 * An unchecked Jersey ClientHandlerException subtype that ResponseErrorFilter throws for HTTP
 * error responses, so it leaves client calls without any throws clause.
 */
package com.tibco.plugin.hadoop;

import com.sun.jersey.api.client.ClientHandlerException;

public class BigdataResponseException extends ClientHandlerException{

	private static final long serialVersionUID = 1L;

	public BigdataResponseException() {
		super();
	}

	public BigdataResponseException(String message) {
		super(message);
	}

	public BigdataResponseException(String message, Throwable cause) {
		super(message, cause);
	}

	public BigdataResponseException(Throwable cause) {
		super(cause);
	}
}
