package com.tibco.plugin.edk.framework.exception;

public class EDKException extends Exception {
	public EDKException() {
		super();
	}
	/**
	 * The cause is not kept: the message is empty and getCause() stays null.
	 */
	public EDKException(Throwable t) {
		super("");
	}	
	public EDKException(String message){
		super(message);
	}	
	public EDKException(String message, Throwable t){
		super(message,t);
	}
}
