// Stand-in for the host engine's API: the fault an activity raises in init or destroy.
package com.tibco.bw.runtime;

import com.tibco.neo.localized.LocalizedMessage;

public class ActivityLifecycleFault extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ActivityLifecycleFault(String message) {
		super(message);
	}

	public ActivityLifecycleFault(Throwable cause) {
		super(cause);
	}

	public ActivityLifecycleFault(LocalizedMessage message) {
		super(message.getMessage());
	}

	public ActivityLifecycleFault(LocalizedMessage message, Throwable cause) {
		super(message.getMessage(), cause);
	}
}
