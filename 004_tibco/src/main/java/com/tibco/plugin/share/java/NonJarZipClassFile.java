/*
 * Exception for a class file that is neither jar nor zip, with cause.
 */
package com.tibco.plugin.share.java;

public class NonJarZipClassFile extends JavaClassSelectorException {

	public NonJarZipClassFile(
		java.lang.String msg,
		java.lang.Exception e) {
		super(msg, e);
	}

}
