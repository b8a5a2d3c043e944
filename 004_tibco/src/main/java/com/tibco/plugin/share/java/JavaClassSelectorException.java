package com.tibco.plugin.share.java;

/**
 * This exception is thrown during class name and jar file related
 * activity.  This is based on the assumption that this is not a general
 * plugin utility, and thus can contain information about the underlying
 * need use.
 */
public class JavaClassSelectorException extends Exception {
	/**
	 * Kept separately from the Throwable cause, since the constructor passes only the message to
	 * the superclass.
	 */
	private Exception m_cause;

	/**
	 * The cause may be null when the error was found directly rather than by another exception.
	 */
	public JavaClassSelectorException(String m, Exception e){
		super(m);
		setRootCause(e);
	}

	public Exception getRootCause() {
		return m_cause;
	}

	protected void setRootCause(Exception cause) {
		this.m_cause = cause;
	}
}
