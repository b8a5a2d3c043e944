package com.tibco.plugin.as.service;

import com.tibco.pe.plugin.ConfigError;

/**
 * Receives the configuration errors found while a configuration is read.
 */
public interface ConfigurationErrorHandler {
	/**
	 * Called once per error found; the reader goes on after it.
	 */
	void error(ConfigError configError);

	ConfigError[] getConfigErrors();
}
