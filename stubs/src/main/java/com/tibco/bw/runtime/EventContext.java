// Stand-in for the host engine's API: what a job keeps of the event that started it; confirming it acknowledges the event.
package com.tibco.bw.runtime;

public abstract class EventContext<N> implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public abstract void confirm() throws EventContextFault;

	/** The job is done with the event. */
	public void release() {
	}
}
