/*
 * Mutable holder that keeps together a BW ProcessContext, an AsyncActivityController, an
 * AsyncActivityCompletionNotifier, a process id and a start time. It has no logic. Each field
 * stays null or 0 until its setter is called, and the type parameter N only ties the stored
 * ProcessContext to the caller's node type.
 */
package com.tibco.bw.palette.hadoop.runtime.process;

import com.tibco.bw.runtime.AsyncActivityCompletionNotifier;
import com.tibco.bw.runtime.AsyncActivityController;
import com.tibco.bw.runtime.ProcessContext;

public class HadoopProcessContext<N>{
	private long startTime;
	private String processId;
	private ProcessContext<N> processContext;
	private AsyncActivityController activityController;
	private AsyncActivityCompletionNotifier notifier;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public AsyncActivityController getActivityController() {
		return activityController;
	}

	public void setActivityController(
			AsyncActivityController activityController) {
		this.activityController = activityController;
	}

	public ProcessContext<N> getProcessContext() {
		return processContext;
	}

	public void setProcessContext(ProcessContext<N> processContext) {
		this.processContext = processContext;
	}

	public AsyncActivityCompletionNotifier getNotifier() {
		return notifier;
	}

	public void setNotifier(AsyncActivityCompletionNotifier notifier) {
		this.notifier = notifier;
	}

}
