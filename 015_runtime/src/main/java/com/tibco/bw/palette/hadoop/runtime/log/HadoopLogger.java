/*
 * Adapts the plugin's CommonLogger interface to a BW ActivityLogger. trace turns a BW-Hadoop-NNNN
 * code into its bare suffix, looks up the localized BundleMessage and its role in
 * HadoopMessageBundle, and sends the message to the ActivityLogger level that matches that role. A
 * missing message or an unrecognised role raises RuntimeException.
 */
package com.tibco.bw.palette.hadoop.runtime.log;

import com.tibco.bw.palette.hadoop.runtime.exception.HadoopMessageBundle;
import com.tibco.bw.palette.hadoop.runtime.util.HadoopCommonUtils;
import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.neo.localized.BundleMessage;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.logging.CommonLogger;

public class HadoopLogger implements CommonLogger {
	private ActivityLogger activityLogger;

	public HadoopLogger(ActivityLogger activityLogger) {
		this.activityLogger = activityLogger;
	}

	@Override
	public void trace(String code, String... params) {
		String errorCode = HadoopCommonUtils.getBW6ErrorCode(code);
		BundleMessage bundleMessage = HadoopMessageBundle
				.getBundleMessage(errorCode);
		// This check runs before the null-logger check, so an unknown code fails even when no
		// ActivityLogger was supplied.
		if (bundleMessage == null) {
			throw new RuntimeException(new StringBuilder(
					"no bundleMessage found for ").append(errorCode).toString());
		}

		// Starts empty so that a role lookup that throws falls through to debug level.
		String role = "";
		try {
			role = HadoopMessageBundle.getRole(errorCode);

		} catch (Exception e) {
			// cannot get the role :use ,debug first
		}
		// With no ActivityLogger the message is dropped without error.
		if (activityLogger != null) {
			if (Utils.isEmpty(role)) {
				activityLogger.debug(bundleMessage, params);
			} else if ("infoRole".equals(role)) {
				activityLogger.info(bundleMessage, params);
			} else if ("errorRole".equals(role)) {
				activityLogger.error(bundleMessage, params);
			} else if ("warnRole".equals(role)) {
				activityLogger.warn(bundleMessage, params);
			} else if ("debugRole".equals(role)) {
				activityLogger.debug(bundleMessage, params);
			} else {
				throw new RuntimeException(
						new StringBuilder("No related role for ").append(
								errorCode).toString());
			}
		}

	}

	public boolean isDebugEnabled() {
		return activityLogger.isDebugEnabled();
	}

}
