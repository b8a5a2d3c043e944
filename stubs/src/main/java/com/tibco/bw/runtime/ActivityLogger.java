// Stand-in for the host engine's API: the activity's logger, writing through java.util.logging.
package com.tibco.bw.runtime;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.tibco.neo.localized.BundleMessage;

public class ActivityLogger {

	private final Logger logger;

	public ActivityLogger(String name) {
		this.logger = Logger.getLogger(name);
	}

	public boolean isTraceEnabled() {
		return logger.isLoggable(Level.FINER);
	}

	public void trace(BundleMessage message, Object... args) {
		logger.finer(message.format(args));
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return logger.isLoggable(Level.INFO);
	}

	public boolean isWarnEnabled() {
		return logger.isLoggable(Level.WARNING);
	}

	public boolean isErrorEnabled() {
		return logger.isLoggable(Level.SEVERE);
	}

	public void debug(String message) {
		logger.fine(message);
	}

	public void debug(BundleMessage message) {
		logger.fine(message.format());
	}

	public void debug(BundleMessage message, Object... args) {
		logger.fine(message.format(args));
	}

	public void info(BundleMessage message) {
		logger.info(message.format());
	}

	public void info(BundleMessage message, Object... args) {
		logger.info(message.format(args));
	}

	public void warn(BundleMessage message) {
		logger.warning(message.format());
	}

	public void warn(BundleMessage message, Object... args) {
		logger.warning(message.format(args));
	}

	public void error(BundleMessage message) {
		logger.severe(message.format());
	}

	public void error(BundleMessage message, Object... args) {
		logger.severe(message.format(args));
	}
}
