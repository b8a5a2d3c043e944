// Stand-in for the host engine's API: a shared resource failed to be created, started, updated or removed.
package com.tibco.bw.sharedresource.runtime.configuration;

import com.tibco.neo.localized.LocalizedMessage;

public class SharedResourceLifeCycleFault extends Exception {

	private static final long serialVersionUID = 1L;

	public SharedResourceLifeCycleFault(LocalizedMessage message) {
		super(message.getMessage());
	}

	public SharedResourceLifeCycleFault(LocalizedMessage message, Throwable cause) {
		super(message.getMessage(), cause);
	}
}
