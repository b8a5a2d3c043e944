package com.tibco.bw.palette.hadoop.runtime;

import com.tibco.bw.runtime.ActivityLifecycleFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.plugin.hadoop.rest.HcatJobSheduler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base activity that keeps track of the job runners started per process,
 * so they can be interrupted on cancel or destroy.
 */
public abstract class HadoopWaitforActivity<N> extends HadoopActivity<N> {
	/**
	 * Keyed by the id passed to addRunner; a second runner added under the same id replaces the
	 * first, which then is never interrupted by this class.
	 */
	private Map<String, Thread> runnerContainer = null;

	/**
	 * Initializes the activity and the runner container.
	 */
	public void init() throws ActivityLifecycleFault {
		super.init();
		// Guarded so a repeated init keeps the runners already registered instead of dropping
		// them.
		if (runnerContainer == null) {
			runnerContainer = Collections.synchronizedMap(new HashMap<String, Thread>());
		}
	}
	/**
	 * Interrupts all running runners before destroying the activity.
	 */
	public void destroy() {
		clearRunnerContainer();
		super.destroy();
	}
	
	/**
	 * This method is used for cancelling runnable.
	 * @param processContext the process context specific to the process execution
	 */
	public void cancel(ProcessContext<N> processContext) {
		cancelAndRemoveRunner(this.getActivityUniqueID(processContext));
		super.cancel(processContext);
	} 
	
	/**
	 * Does nothing when no runner is registered under the id, so cancelling a process that never
	 * waited is harmless.
	 */
	protected void cancelAndRemoveRunner(String id) {
		Thread runner = runnerContainer.get(id);
		if (runner != null) {
			runner.interrupt();
			runnerContainer.remove(id);
		}
	}
	
	protected void removeRunner(String id) {
		runnerContainer.remove(id);
	}
	
	/**
	 * The raw cast stores an HcatJobSheduler in a map typed for Thread; values are later used only
	 * through Thread methods.
	 */
	protected void addRunner(String id, HcatJobSheduler runner) {
		((Map) runnerContainer).put(id, runner);
	}
	
	/**
	 * Every entry is interrupted before the map is emptied; after clear no runner can be reached
	 * for interruption.
	 */
	protected void clearRunnerContainer() {
		synchronized (runnerContainer) {
			Iterator<Map.Entry<String, Thread>> iterator = runnerContainer.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String, Thread> entry = iterator.next();
				entry.getValue().interrupt();
			}
			runnerContainer.clear();
		}
	}
	
}
