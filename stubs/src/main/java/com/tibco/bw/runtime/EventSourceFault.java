// Stand-in for the host engine's API: the fault a process starter raises instead of an event.
package com.tibco.bw.runtime;

import com.tibco.neo.localized.LocalizedMessage;

public class EventSourceFault extends ActivityFault {
	private static final long serialVersionUID = 1L;

	public EventSourceFault(EventSourceContext<?> context, LocalizedMessage message, Throwable cause) {
		super(context, message, null, null, cause);
	}
}
