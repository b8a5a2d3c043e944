// Stand-in for the host engine's API: the fault an activity raises for a job.
package com.tibco.bw.runtime;

import com.tibco.neo.localized.LocalizedMessage;

public class ActivityFault extends Exception {

	private static final long serialVersionUID = 1L;

	public ActivityFault(ActivityContext<?> activityContext, LocalizedMessage message) {
		this(activityContext, message, null);
	}

	public ActivityFault(ActivityContext<?> activityContext, LocalizedMessage message, Throwable cause) {
		super(message.getMessage(), cause);
	}
}
