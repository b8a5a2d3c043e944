/*
 * Wraps an ActivityLogger and forwards each message only when its level is enabled. Callers can
 * pass parameters freely, but a disabled level never reaches the logger's formatting.
 */
package com.tibco.bw.palette.gson.runtime.util;

import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.neo.localized.BundleMessage;

public class GSONPluginLogger {

	private ActivityLogger logger;

	/**
	 * The logger must not be null, because every method calls it.
	 */
	public GSONPluginLogger(ActivityLogger logger) {
		this.logger = logger;
	}

	public void trace(BundleMessage msg, Object... params) {
		// The same check-then-forward pattern applies to each level.
		if (logger.isTraceEnabled()) {
			logger.trace(msg, params);
		}
	}

	public void debug(BundleMessage msg, Object... params) {
		if (logger.isDebugEnabled()) {
			logger.debug(msg, params);
		}
	}

	public void info(BundleMessage msg, Object... params) {
		if (logger.isInfoEnabled()) {
			logger.info(msg, params);
		}
	}

	public void warn(BundleMessage msg, Object... params) {
		if (logger.isWarnEnabled()) {
			logger.warn(msg, params);
		}
	}

	public void error(BundleMessage msg, Object... params) {
		if (logger.isErrorEnabled()) {
			logger.error(msg, params);
		}
	}
}
