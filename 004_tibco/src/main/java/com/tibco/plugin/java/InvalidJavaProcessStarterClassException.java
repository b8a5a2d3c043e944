/*
 * Checked exception carrying only a message, with no added state.
 */
package com.tibco.plugin.java;

public class InvalidJavaProcessStarterClassException extends Exception
{
	public InvalidJavaProcessStarterClassException(String message){
		super(message);
	}
}
