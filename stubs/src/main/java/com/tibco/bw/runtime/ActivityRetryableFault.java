// Stand-in for the host engine's API: a fault after which the engine may run the activity again.
package com.tibco.bw.runtime;

import com.tibco.neo.localized.LocalizedMessage;

public class ActivityRetryableFault extends ActivityFault {

	private static final long serialVersionUID = 1L;

	public ActivityRetryableFault(ActivityContext<?> activityContext, LocalizedMessage message) {
		super(activityContext, message);
	}
}
