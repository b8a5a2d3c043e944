/*
 * Plain holder for a job's profile values, all kept as strings with a get and set pair each and no
 * checks or defaults.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

/**
 * The profile part of a WebHCat job description.
 */
public class HcatJobProfile {
	/**
	 * jobID and jobId are two separate fields with their own accessors; neither is copied from the
	 * other, so a reader must check whichever one was filled.
	 */
	public String jobID;
	public String jobId;
	public String jobName;
	public String queueName;
	public String url;
	public String user;
	public String jobFile;
	public String getJobID() {
		return jobID;
	}
	public void setJobID(String jobID) {
		this.jobID = jobID;
	}
	public String getJobId() {
		return jobId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public String getQueueName() {
		return queueName;
	}
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getJobFile() {
		return jobFile;
	}
	public void setJobFile(String jobFile) {
		this.jobFile = jobFile;
	}

}
