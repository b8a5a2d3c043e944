package com.tibco.bw.sharedresource.hadoop.design.log;

import com.tibco.plugin.hadoop.logging.CommonLogger;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The design-time logger of the Hadoop client library: each trace goes to the designer's log with
 * its code and texts (at fine level unless the code is an error code).
 */
public class HadoopDesignLogger implements CommonLogger {

	private static final Logger LOGGER = Logger.getLogger("com.tibco.bw.sharedresource.hadoop.design");

	@Override
	public void trace(String code, String... msg) {
		// The whole code must match: anything, then "-5", then digits only. For example "X-500" or
		// "X-5" logs as SEVERE, while "X-200" or null logs at FINE.
		LOGGER.log(code != null && code.matches(".*-5\\d*") ? Level.SEVERE : Level.FINE,
				code + " " + Arrays.toString(msg));
	}

	@Override
	public boolean isDebugEnabled() {
		return LOGGER.isLoggable(Level.FINE);
	}
}
