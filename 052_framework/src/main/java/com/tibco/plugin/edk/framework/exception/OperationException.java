package com.tibco.plugin.edk.framework.exception;

/**
 * Thrown when an operation of the generation chain fails.
 */
public class OperationException extends EDKException {
	public OperationException(String message) {
		super(message);
	}

	public OperationException(String message, Throwable t) {
		super(message, t);
	}

	public OperationException(Throwable t) {
		// Takes the cause's message as its own. A null cause gives a null message.
		super(t == null ? null : t.getMessage(), t);
	}
}
