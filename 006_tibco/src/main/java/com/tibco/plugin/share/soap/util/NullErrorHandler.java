/*
 * Error handler that silently discards every reported exception, with or without text.
 */
package com.tibco.plugin.share.soap.util;

public class NullErrorHandler implements IErrorHandler{

	public void handleException(Exception e) {		
		// Do nothing
	}
	
	public void handleException(String test, Exception e) {		
		// Do nothing
	}
}
