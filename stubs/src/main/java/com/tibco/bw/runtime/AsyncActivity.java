// Stand-in for the host engine's API: base of activities that answer later, from another thread.
package com.tibco.bw.runtime;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The engine sets the context, then calls init(); per job execute() leaves the job pending with
 * the controller, and once the notifier has the result the engine calls postExecute() with it.
 */
public abstract class AsyncActivity<N> implements Activity<N> {

	protected ActivityContext<N> activityContext;

	protected ActivityLogger activityLogger = new ActivityLogger(getClass().getName());

	protected ThreadFactory threadFactory = Executors.defaultThreadFactory();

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

	public abstract void execute(N input, ProcessContext<N> processContext, AsyncActivityController controller)
			throws ActivityFault;

	public abstract N postExecute(Serializable result, ProcessContext<N> processContext) throws ActivityFault;

	public void cancel(ProcessContext<N> processContext) {
	}
}
