/*
 * Gives the designer one shared instance whose log forwards each status to a java.util.logging
 * logger named by the plug-in ID.
 */
package com.tibco.bw.sharedresource.oozie.design;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.osgi.framework.Bundle;

/**
 * The Oozie Connection designer plug-in: its log, which writes each status (with its exception)
 * to the plug-in's logger.
 */
public class OozieUIPlugin {

	public static final String PLUGIN_ID = "com.tibco.bw.sharedresource.oozie.design";

	private static final OozieUIPlugin plugin = new OozieUIPlugin();

	private final Logger logger = Logger.getLogger(PLUGIN_ID);

	public static OozieUIPlugin getDefault() {
		return plugin;
	}

	public ILog getLog() {
		return new ILog() {
			public void log(IStatus status) {
				// ERROR maps to SEVERE and WARNING to WARNING; every other severity, such as OK or
				// CANCEL, is logged at INFO.
				logger.log(status.getSeverity() == IStatus.ERROR ? Level.SEVERE
						: status.getSeverity() == IStatus.WARNING ? Level.WARNING : Level.INFO, status.getMessage(),
						status.getException());
			}

			// Listeners are dropped and getBundle returns null, so callers get only the forwarding
			// to the logger.
			public void addLogListener(ILogListener listener) {
			}

			public void removeLogListener(ILogListener listener) {
			}

			public Bundle getBundle() {
				return null;
			}
		};
	}
}
