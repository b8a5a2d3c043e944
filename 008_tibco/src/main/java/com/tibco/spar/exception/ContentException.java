package com.tibco.spar.exception;

/**
 * Raised by a content or token handler when the events it receives cannot form a valid document.
 */
public class ContentException extends Exception {

	/**
	 * Fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = -2417938466190514073L;

	public ContentException(String message) {
		super(message);
	}

	public ContentException(Throwable cause) {
		super(cause);
	}

	public ContentException(String message, Throwable cause) {
		super(message, cause);
	}
}
