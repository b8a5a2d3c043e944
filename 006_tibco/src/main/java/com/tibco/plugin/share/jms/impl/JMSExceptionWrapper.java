/*
 * Wraps any Throwable so that printing its stack trace shows the cause's trace instead, followed
 * by the linked exception's trace when the cause is a JMSException.
 */
package com.tibco.plugin.share.jms.impl;

import java.io.PrintStream;

import javax.jms.JMSException;

public class JMSExceptionWrapper extends Exception {
	Throwable cause;

	public JMSExceptionWrapper(Throwable cause) {
		super(cause);
		this.cause = cause;
	}

	/**
	 * The no-argument form prints to standard output rather than standard error.
	 */
	public void printStackTrace() {
		printStackTrace(System.out);
	}

	/**
	 * Prints nothing when the cause is null, and never prints the wrapper's own frames.
	 */
	public void printStackTrace(PrintStream s) {
		if (cause != null) {
			cause.printStackTrace(s);
			if(cause instanceof JMSException) {
				JMSException je = (JMSException) cause;
				Exception e = je.getLinkedException();
				if(e != null) {
				   s.print("linked JMS exception: ");
				   e.printStackTrace(s);
				}
			}
		}
	}
}
