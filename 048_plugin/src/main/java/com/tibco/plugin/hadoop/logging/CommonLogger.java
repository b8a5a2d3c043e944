/*
 * Logging contract: traces a message code with text parts and reports whether debug is on.
 */
package com.tibco.plugin.hadoop.logging;

public interface CommonLogger {
	public void trace(String code, String ...msg);
	public boolean isDebugEnabled();
}
