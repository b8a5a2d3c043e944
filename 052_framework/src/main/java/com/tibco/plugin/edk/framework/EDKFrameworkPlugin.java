/*
 * Serves as the framework bundle's activator: start stores the running instance in a static field
 * and stop clears it, so getDefault returns null outside that window. A logger for the bundle is
 * created on first request.
 */
package com.tibco.plugin.edk.framework;

import com.tibco.plugin.edk.framework.log.EDKLogger;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The framework bundle's activator: holds the shared instance and its logger.
 */
public class EDKFrameworkPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.tibco.plugin.edk.framework";

	private static EDKFrameworkPlugin plugin;

	private EDKLogger logger;

	public EDKFrameworkPlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Stored only after super.start returns, so getDefault never hands out a half-started
		// plugin.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so callers stop getting the instance while it shuts down.
		plugin = null;
		super.stop(context);
	}

	public static EDKFrameworkPlugin getDefault() {
		return plugin;
	}

	public EDKLogger getLogger() {
		// Created lazily on first call, then reused; the check is not synchronized, so two threads
		// racing here can each build one.
		if (logger == null) {
			logger = new EDKLogger(PLUGIN_ID);
		}
		return logger;
	}
}
