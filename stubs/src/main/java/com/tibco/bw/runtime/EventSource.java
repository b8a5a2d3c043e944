// Stand-in for the host engine's API: a process starter; the engine hands it its context and logger, calls init and start, and each event it makes starts a job.
package com.tibco.bw.runtime;

public abstract class EventSource<N> {
	protected ActivityLogger activityLogger;
	private EventSourceContext<N> eventSourceContext;

	/** What the starter is made for. */
	public enum EventSourceKind {
		PROCESS_STARTER
	}

	/** The engine's part: the starter's context and logger, before init. */
	public void setEventSourceContext(EventSourceContext<N> context, ActivityLogger logger) {
		this.eventSourceContext = context;
		this.activityLogger = logger;
	}

	public EventSourceContext<N> getEventSourceContext() {
		return eventSourceContext;
	}

	public ActivityLogger getActivityLogger() {
		return activityLogger;
	}

	public abstract void init(EventSourceKind kind) throws ActivityLifecycleFault;

	public abstract void start() throws ActivityLifecycleFault;

	public abstract void stop();

	public abstract void destroy();

	public abstract boolean isStarted();
}
