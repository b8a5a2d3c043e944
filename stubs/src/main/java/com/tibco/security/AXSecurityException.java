// Stand-in for the host engine's API: failure to decrypt an obfuscated value.
package com.tibco.security;

public class AXSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public AXSecurityException(String message) {
		super(message);
	}

	public AXSecurityException(Throwable cause) {
		super(cause);
	}
}
