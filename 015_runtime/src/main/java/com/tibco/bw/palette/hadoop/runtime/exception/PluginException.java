/*
 * Base ActivityFault for the Hadoop plugin. Constructors that take a BundleMessage turn it and its
 * params into text with createLocalizedMessage before calling ActivityFault. The others pass the
 * error code, the message or the cause straight through. In constructors that take both an error
 * code and a BundleMessage, only the localized text reaches ActivityFault.
 */
package com.tibco.bw.palette.hadoop.runtime.exception;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.neo.localized.BundleMessage;

public class PluginException extends ActivityFault {

	public PluginException(ActivityContext<?> activityContext, String errorCode) {
		super(activityContext, errorCode);
	}

	public PluginException(ActivityContext<?> activityContext, String errorCode, String message) {
		super(activityContext, errorCode, message);
	}

	/**
	 * The cause is passed with the localized text so it stays chained; the errorCode argument is
	 * not forwarded.
	 */
	public PluginException(ActivityContext<?> activityContext, Throwable cause, String errorCode,
			BundleMessage bundleMessageId, Object... params) {
		super(activityContext, createLocalizedMessage(bundleMessageId, params), cause);
	}

	public PluginException(ActivityContext<?> activityContext, BundleMessage bundleId, Object... params) {
		super(activityContext, createLocalizedMessage(bundleId, params));
	}

	/**
	 * Yields the same fault as the constructor above it; the errorcode argument is not forwarded.
	 */
	public PluginException(ActivityContext<?> activityContext, String errorcode, BundleMessage bundleId,
			Object... params) {
		super(activityContext, createLocalizedMessage(bundleId, params));
	}

	public PluginException(ActivityContext<?> activityContext, Throwable e) {
		super(activityContext, e);
	}

}
