/*
 * Holds the fields of a job status record as plain Strings, covering identity, owner, state,
 * progress, slots, memory and file details. Each field has a bare getter and setter with no
 * parsing, defaults or validation, so unset values stay null and any numeric or boolean meaning is
 * left to callers.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

public class HcatJobStatus {
	/**
	 * Times are kept as text in whatever form they were set, so sorting or arithmetic on them
	 * needs the caller to parse them first.
	 */
	private String startTime;
	private String username;
	/**
	 * Distinct from jobId below; the two names differ only in case and each has its own accessors,
	 * so setting one leaves the other untouched.
	 */
	private String jobID;
	private String jobACLs;
	private String schedulingInfo;
	private String failureInfo;
	private String jobId;
	/**
	 * jobPriority and priority are separate fields with no link between them.
	 */
	private String jobPriority;
	/**
	 * runState and state are also independent, so a caller must know which one was filled.
	 */
	private String runState;
	/**
	 * A String rather than a boolean, so completion checks must compare text.
	 */
	private String jobComplete;
	private String state;
	private String jobName;
	/**
	 * Progress values are text; compare them as numbers only after parsing.
	 */
	private String mapProgress;
	private String reduceProgress;
	private String cleanupProgress;
	private String setupProgress;
	private String queue;
	private String priority;
	/**
	 * jobFile, historyFile and trackingUrl are stored unchecked; nothing here verifies that they
	 * are valid paths or URLs.
	 */
	private String jobFile;
	private String finishTime;
	private String historyFile;
	private String trackingUrl;
	/**
	 * Slot counts are strings too, so an empty or non-numeric value is accepted as it is.
	 */
	private String numUsedSlots;
	private String numReservedSlots;
	/**
	 * Memory figures carry no unit and get no conversion here.
	 */
	private String reservedMem;
	private String usedMem;
	private String neededMem;
	/**
	 * retired and uber are stored as text flags, not booleans.
	 */
	private String retired;
	private String uber;
	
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
	/**
	 * Returns jobID, the upper-case spelling, not the field behind getJobId.
	 */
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
	/**
	 * Returns only the lower-case jobId field.
	 */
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
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public String getMapProgress() {
		return mapProgress;
	}
	public void setMapProgress(String mapProgress) {
		this.mapProgress = mapProgress;
	}
	public String getReduceProgress() {
		return reduceProgress;
	}
	public void setReduceProgress(String reduceProgress) {
		this.reduceProgress = reduceProgress;
	}
	public String getCleanupProgress() {
		return cleanupProgress;
	}
	public void setCleanupProgress(String cleanupProgress) {
		this.cleanupProgress = cleanupProgress;
	}
	public String getSetupProgress() {
		return setupProgress;
	}
	public void setSetupProgress(String setupProgress) {
		this.setupProgress = setupProgress;
	}
	public String getQueue() {
		return queue;
	}
	public void setQueue(String queue) {
		this.queue = queue;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getJobFile() {
		return jobFile;
	}
	public void setJobFile(String jobFile) {
		this.jobFile = jobFile;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	public String getHistoryFile() {
		return historyFile;
	}
	public void setHistoryFile(String historyFile) {
		this.historyFile = historyFile;
	}
	public String getTrackingUrl() {
		return trackingUrl;
	}
	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}
	public String getNumUsedSlots() {
		return numUsedSlots;
	}
	public void setNumUsedSlots(String numUsedSlots) {
		this.numUsedSlots = numUsedSlots;
	}
	public String getNumReservedSlots() {
		return numReservedSlots;
	}
	public void setNumReservedSlots(String numReservedSlots) {
		this.numReservedSlots = numReservedSlots;
	}
	public String getReservedMem() {
		return reservedMem;
	}
	public void setReservedMem(String reservedMem) {
		this.reservedMem = reservedMem;
	}
	public String getUsedMem() {
		return usedMem;
	}
	public void setUsedMem(String usedMem) {
		this.usedMem = usedMem;
	}
	public String getNeededMem() {
		return neededMem;
	}
	public void setNeededMem(String neededMem) {
		this.neededMem = neededMem;
	}
	public String getRetired() {
		return retired;
	}
	public void setRetired(String retired) {
		this.retired = retired;
	}
	public String getUber() {
		return uber;
	}
	public void setUber(String uber) {
		this.uber = uber;
	}

}
