/*
 * Defines the logging contract: level checks callers can test before building a message, and
 * per-level methods taking text or localized bundle messages with optional format arguments. Error
 * is the only level that also accepts a throwable, and debug alone accepts several strings joined
 * into one line.
 */
package com.tibco.bw.palette.pdf.model.logs;

import com.tibco.neo.localized.BundleMessage;

public interface PDFLogger {
  
	boolean isTraceEnabled();
	
	boolean isDebugEnabled();
	
	boolean isInfoEnabled();
	
	boolean isWarnEnabled();
	
	boolean isErrorEnabled();
	
	void trace(String message);
	
	void trace(BundleMessage bundleMessage);
	
	void trace(BundleMessage bundleMessage, Object[] args);
	
	void debug(String message);
	
	void debug(String... messages);
	
	void debug(BundleMessage bundleMessage);
	
	void debug(BundleMessage bundleMessage, Object[] args);
	
	void info(BundleMessage bundleMessage);
	
	void info(BundleMessage message, Object[] args);
	
	void warn(BundleMessage bundleMessage);
	
	void warn(BundleMessage message, Object[] args);
	
	void error(BundleMessage bundleMessage);
	
	void error(BundleMessage bundleMessage, Object[] args);
	
	void error(BundleMessage bundleMessage, Throwable throwable);
	
	void error(BundleMessage bundleMessage, Object[] args, Throwable throwable);
	
	void error(Object message,Throwable throwable);
	
	void error(Object message);
		
}
