/*
 * Holds one Oozie job reply as private fields with get and set pairs. It can carry a list of
 * actions, a list of bundle coordinator jobs, or both, each held by reference and null until set.
 */
package com.tibco.plugin.oozie.rest.client;

import java.util.List;

/**
 * An Oozie workflow, coordinator or bundle job as read from the job info reply.
 */
public class JobInfo {

	private String id;
	private String appName;
	private String appPath;
	private String status;
	private String startTime;
	private String endTime;
	private List<Action> actions;
	/**
	 * Each bundle coordinator job brings its own actions, so a bundle's actions sit two levels
	 * down: first bundleCoordJob, then actions.
	 */
	private List<BundleCoordJob> bundleCoordJob;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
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

	public List<BundleCoordJob> getBundleCoordJob() {
		return bundleCoordJob;
	}

	public void setBundleCoordJob(List<BundleCoordJob> bundleCoordJob) {
		this.bundleCoordJob = bundleCoordJob;
	}

}
