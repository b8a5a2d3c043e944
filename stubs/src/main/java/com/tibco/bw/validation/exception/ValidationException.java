// Stand-in for the host engine's API: a designer check could not be run.
package com.tibco.bw.validation.exception;

public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
