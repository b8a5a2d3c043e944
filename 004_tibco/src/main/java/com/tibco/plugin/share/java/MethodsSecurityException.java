/*
 * Exception for a security failure while reading methods, with message and cause.
 */
package com.tibco.plugin.share.java;

public class MethodsSecurityException extends JavaClassSelectorException {

	public MethodsSecurityException(
		java.lang.String msg,
		java.lang.Exception e) {
		super(msg, e);
	}

}
