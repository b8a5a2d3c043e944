// Stand-in for the host engine's API: raised by an endpoint interceptor to stop a message.
package com.tibco.bw.interceptor.runtime;

public class EndpointInterceptorInterruptedException extends Exception {

	private static final long serialVersionUID = 1L;

	public EndpointInterceptorInterruptedException(String message) {
		super(message);
	}
}
