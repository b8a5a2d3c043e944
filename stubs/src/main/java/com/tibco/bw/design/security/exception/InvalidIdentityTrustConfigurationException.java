// Stand-in for the host designer's API: an SSL Client resource that gives no usable trust.
package com.tibco.bw.design.security.exception;

public class InvalidIdentityTrustConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidIdentityTrustConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
