/*
 * Exception for a jar file that contains no classes, with message and cause.
 */
package com.tibco.plugin.share.java;

public class NoClassesInJarFile extends JavaClassSelectorException {

	public NoClassesInJarFile(
		java.lang.String msg,
		java.lang.Exception e) {
		super(msg, e);
	}

}
