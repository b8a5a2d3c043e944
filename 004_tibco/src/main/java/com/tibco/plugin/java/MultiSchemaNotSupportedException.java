/*
 * Exception that takes a message and then a cause, and passes them to JavaPluginException in
 * cause-first order.
 */
package com.tibco.plugin.java;

public class MultiSchemaNotSupportedException extends JavaPluginException {
	public MultiSchemaNotSupportedException(String msg, Throwable t) {
		super(t, msg);
	}
}
