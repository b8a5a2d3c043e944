package com.tibco.plugin.helper;

import java.util.logging.Logger;

/**
 * The monitor that logs the data-grid activities' work while Hawk logging is on; started once.
 */
public class HawkLogMonitor {
	private static final Logger LOGGER = Logger.getLogger("com.tibco.plugin.as");
	private static boolean started;

	/**
	 * Synchronized so concurrent first calls log the start once; later calls do nothing.
	 */
	public static synchronized void startMonitor() {
		if (!started) {
			started = true;
			LOGGER.info("ActiveSpaces plug-in log monitor started");
		}
	}
}
