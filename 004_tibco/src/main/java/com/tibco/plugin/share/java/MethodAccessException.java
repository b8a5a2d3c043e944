/*
 * Exception for a failure to access a method, carrying message and cause.
 */
package com.tibco.plugin.share.java;

public class MethodAccessException extends JavaClassSelectorException {

	public MethodAccessException(
		java.lang.String msg,
		java.lang.Exception e) {
		super(msg, e);
	}

}
