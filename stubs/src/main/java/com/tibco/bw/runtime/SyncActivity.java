// Stand-in for the host engine's API: base of activities that answer each input at once.
package com.tibco.bw.runtime;

/**
 * The engine sets the context, then calls init(), execute() per job and destroy().
 */
public abstract class SyncActivity<N> implements Activity<N> {

	protected ActivityContext<N> activityContext;

	protected ActivityLogger activityLogger = new ActivityLogger(getClass().getName());

	public void setActivityContext(ActivityContext<N> activityContext) {
		this.activityContext = activityContext;
	}

	public ActivityContext<N> getActivityContext() {
		return activityContext;
	}

	public ActivityLogger getActivityLogger() {
		return activityLogger;
	}

	public void init() throws ActivityLifecycleFault {
	}

	public void destroy() {
	}

	public abstract N execute(N input, ProcessContext<N> processContext) throws ActivityFault;
}
