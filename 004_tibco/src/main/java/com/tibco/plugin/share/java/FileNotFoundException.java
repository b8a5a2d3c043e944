/*
 * Thrown by JavaClassSelector when a .class path does not exist, then wrapped as the cause of a
 * ClassNameDiscoveryException.
 */
package com.tibco.plugin.share.java;

public class FileNotFoundException extends JavaClassSelectorException {
	public FileNotFoundException(String theMsg, Exception cause){ super(theMsg,cause); }
}
