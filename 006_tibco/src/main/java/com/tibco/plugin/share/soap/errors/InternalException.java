/*
 * SoapPluginException variant in which each of the three constructors sets the exception type to
 * NAME; the three-argument form also records the underlying cause.
 */
package com.tibco.plugin.share.soap.errors;

public class InternalException extends SoapPluginException {

	public final static String NAME = "InternalException";

	
	public InternalException(String msgText) {
		super(msgText);
		this.setExceptionType(NAME);
	}
	
	public InternalException(String msgCode,  Object msgText) {
		super(msgCode, msgText);
		this.setExceptionType(NAME);
	}
	
	public InternalException(String msgCode,  Object msgText, Throwable cause) {
		super(cause, msgCode, msgText);
		this.setExceptionType(NAME);
	}
	
}
