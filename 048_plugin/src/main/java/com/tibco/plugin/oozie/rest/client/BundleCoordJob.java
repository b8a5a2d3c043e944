/*
 * Holds one coordinator job within an Oozie bundle: its id, name, path, status and times as
 * strings, plus its list of actions.
 */
package com.tibco.plugin.oozie.rest.client;

import java.util.List;

/**
 * One coordinator job of an Oozie bundle, with its actions.
 */
public class BundleCoordJob {

	private String coordJobId;
	private String coordJobName;
	private String coordJobPath;
	/**
	 * Status is free text; no set of allowed values is enforced here.
	 */
	private String status;
	private String startTime;
	private String endTime;
	/**
	 * Actions use the same Action type as a workflow job; the list is held by reference, not
	 * copied, and is null until set.
	 */
	private List<Action> actions;

	public String getCoordJobId() {
		return coordJobId;
	}

	public void setCoordJobId(String coordJobId) {
		this.coordJobId = coordJobId;
	}

	public String getCoordJobName() {
		return coordJobName;
	}

	public void setCoordJobName(String coordJobName) {
		this.coordJobName = coordJobName;
	}

	public String getCoordJobPath() {
		return coordJobPath;
	}

	public void setCoordJobPath(String coordJobPath) {
		this.coordJobPath = coordJobPath;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

}
