/*
 * Raised by JavaClassSelector when a jar, zip or class file cannot be read or reading it throws
 * IOException.
 */
package com.tibco.plugin.share.java;

public class FileReadException extends JavaClassSelectorException {
	public FileReadException(String theMsg, Exception cause){ super(theMsg,cause); }
}
