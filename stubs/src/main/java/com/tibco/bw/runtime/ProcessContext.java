// Stand-in for the host engine's API: the context of the job that runs an activity.
package com.tibco.bw.runtime;

import io.opentracing.Span;

import org.genxdm.ProcessingContext;

public interface ProcessContext<N> {

	ProcessingContext<N> getXMLProcessingContext();

	default String getProcessName() {
		return "process";
	}

	/**
	 * One job at a time: the id of the calling thread.
	 */
	/** The context of the event that started the job, kept under the starter's name; null when there is none. */
	default EventContext<N> getEventContext(String name) {
		return null;
	}

	default String getProcessInstanceId() {
		return String.valueOf(Thread.currentThread().getId());
	}

	default String getJobId() {
		return getProcessInstanceId();
	}

	/**
	 * The id of this run of the activity: one run per job, so the job's id.
	 */
	default String getActivityExecutionId() {
		return getJobId();
	}

	/**
	 * The tracing span of this activity's run, or null when tracing is off (here always).
	 */
	default Span getActivitySpan() {
		return null;
	}

	/**
	 * A resource kept with the job under the given name, or null.
	 */
	default SerializableActivityResource getProcessSerializableResource(String name) {
		ActivityResource resource = getProcessResource(name);
		return resource instanceof SerializableActivityResource ? (SerializableActivityResource) resource : null;
	}

	/**
	 * A resource kept with the job under the given name (e.g. a claim-check key), or null; none
	 * unless the engine keeps them.
	 */
	default ActivityResource getProcessResource(String name) {
		return null;
	}

	/**
	 * Keeps a resource with the job under the given name; without an engine that keeps them, it
	 * is not kept.
	 */
	default void setProcessResource(String name, ActivityResource resource) {
	}
}
