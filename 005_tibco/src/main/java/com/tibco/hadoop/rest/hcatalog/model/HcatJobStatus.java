/*
 * Mutable bean of String-valued job status fields, each with a plain getter and setter and each
 * null until it is set.
 */
package com.tibco.hadoop.rest.hcatalog.model;

public class HcatJobStatus {
	
	/**
	 * Kept as raw text, with no parsing into a number or a date.
	 */
	private String startTime;
	private String username;
	/**
	 * jobID and jobId are separate fields with separate accessors, getJobID and getJobId, so
	 * setting one leaves the other unchanged.
	 */
	private String jobID;
	private String jobACLs;
	private String schedulingInfo;
	private String failureInfo;
	private String jobId;
	private String jobPriority;
	private String runState;
	/**
	 * Held as a String, not a boolean, so whatever text was stored is returned as is.
	 */
	private String jobComplete;
	/**
	 * state and runState are likewise independent fields, and neither is derived from the other or
	 * from jobComplete.
	 */
	private String state;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getJobID() {
		return jobID;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID;
	}

	public String getJobACLs() {
		return jobACLs;
	}

	public void setJobACLs(String jobACLs) {
		this.jobACLs = jobACLs;
	}

	public String getSchedulingInfo() {
		return schedulingInfo;
	}

	public void setSchedulingInfo(String schedulingInfo) {
		this.schedulingInfo = schedulingInfo;
	}

	public String getFailureInfo() {
		return failureInfo;
	}

	public void setFailureInfo(String failureInfo) {
		this.failureInfo = failureInfo;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobPriority() {
		return jobPriority;
	}

	public void setJobPriority(String jobPriority) {
		this.jobPriority = jobPriority;
	}

	public String getRunState() {
		return runState;
	}

	public void setRunState(String runState) {
		this.runState = runState;
	}

	public String getJobComplete() {
		return jobComplete;
	}

	public void setJobComplete(String jobComplete) {
		this.jobComplete = jobComplete;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
