// Stand-in for the host engine's API: a failure inside an HTTP endpoint interceptor.
package com.tibco.bw.interceptor.runtime.http;

public class HttpInterceptorException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpInterceptorException(String message) {
		super(message);
	}
}
