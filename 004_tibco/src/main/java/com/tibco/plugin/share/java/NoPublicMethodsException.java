/*
 * Exception for a class that has no public methods, with message and cause.
 */
package com.tibco.plugin.share.java;

public class NoPublicMethodsException extends JavaClassSelectorException {

	public NoPublicMethodsException(
		java.lang.String msg,
		java.lang.Exception e) {
		super(msg, e);
	}

}
