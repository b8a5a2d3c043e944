package com.tibco.plugin.edk.framework.exception;

public class EDKException extends Exception {
	public EDKException() {
		super();
	}
	/**
	 * The cause is kept and available through getCause().
	 */
	public EDKException(Throwable t) {
		super(t);
	}	
	public EDKException(String message){
		super(message);
	}	
	public EDKException(String message, Throwable t){
		super(message,t);
	}
}
