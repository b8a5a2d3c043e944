/*
 * Exception for a failure to discover method names, carrying message and cause.
 */
package com.tibco.plugin.share.java;

public class MethodNameDiscoveryException extends JavaClassSelectorException {

	public MethodNameDiscoveryException(
		java.lang.String msg,
		java.lang.Exception e) {
		super(msg, e);
	}

}
