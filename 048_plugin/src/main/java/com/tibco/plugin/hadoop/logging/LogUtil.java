/*
 * Gives each thread its own CommonLogger, which that thread sets and removes, and routes trace
 * calls and debug checks to it.
 */
package com.tibco.plugin.hadoop.logging;

public class LogUtil {
	/**
	 * A ThreadLocal, so a logger set on one thread is invisible to the others; a thread that sets
	 * one should call removeLogger when it is done.
	 */
	private static ThreadLocal<CommonLogger> logger = new ThreadLocal<CommonLogger>();
	public static void setLogger(CommonLogger activityLogger) {
		logger.set(activityLogger);
	}
	public static void removeLogger() {
		logger.remove();
	}
	
	public static void trace(String code, String ...msg) {
		if (getLogger() == null) {
			StringBuffer sb = new StringBuffer();
			sb.append(code + ":");
			for (int i=0; i<msg.length; i++) {
				sb.append(msg[i] + ".");
			}
			System.out.println(sb.toString());
			return;
		}
		getLogger().trace(code, msg);
	}
	public static boolean isDebugEnabled() {
		return getLogger().isDebugEnabled();
	}
	public static CommonLogger getLogger() {
		CommonLogger log = logger.get();
		// With no logger set, a new EmptyLogger is returned, so trace output is dropped and
		// isDebugEnabled gives false.
		if (log == null)
			return new EmptyLogger();
		return log;
	}
	public static class EmptyLogger implements CommonLogger {
		@Override
		public void trace(String code, String... msg) {
			
		}
		@Override
		public boolean isDebugEnabled() {
			return false;
		}
	}
	
}
