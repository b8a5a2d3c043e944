/*
 * JavaClassSelector wraps any failure while listing class names in this checked exception, keeping
 * the original as root cause.
 */
package com.tibco.plugin.share.java;

public class ClassNameDiscoveryException extends JavaClassSelectorException {
	public ClassNameDiscoveryException(String theMsg, Exception cause){ super(theMsg,cause); }
}
