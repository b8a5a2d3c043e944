// Stand-in for the host engine's API: an event could not be confirmed.
package com.tibco.bw.runtime;

import com.tibco.neo.localized.LocalizedMessage;

public class EventContextFault extends Exception {
	private static final long serialVersionUID = 1L;

	public EventContextFault(LocalizedMessage message) {
		super(message.getMessage());
	}
}
