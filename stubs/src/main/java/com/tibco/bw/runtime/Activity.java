// Stand-in for the host engine's API: what every activity is to the engine (its context and lifecycle).
package com.tibco.bw.runtime;

public interface Activity<N> {

	ActivityContext<N> getActivityContext();

	void init() throws ActivityLifecycleFault;

	void destroy();
}
