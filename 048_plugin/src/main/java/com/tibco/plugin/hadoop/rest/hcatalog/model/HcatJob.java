/*
 * Holds one WebHCat job description as plain public fields with a get and set pair each. Nothing
 * is parsed or checked, so numeric values such as exitValue and percentComplete stay strings. The
 * status, profile and userargs parts are separate objects, and any of them can be null.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.model;

/**
 * A WebHCat job as read from /jobs/{id}: ids, completion, exit value, status, profile and user arguments.
 */
public class HcatJob {
	public String id;
	public String parentId;
	public String callback;
	public String completed;
	public String exitValue;
	public String percentComplete;
	public String user;
	/**
	 * Status part; the tests read the job's state, such as SUCCEEDED, from here.
	 */
	public HcatJobStatus status;
	public HcatJobProfile profile;
	/**
	 * Arguments the job was submitted with, as the server echoes them back, for example the Hive
	 * execute text or the status directory.
	 */
	public HcatJobUserArgs userargs;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getCallback() {
		return callback;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}
	public String getCompleted() {
		return completed;
	}
	public void setCompleted(String completed) {
		this.completed = completed;
	}
	public String getExitValue() {
		return exitValue;
	}
	public void setExitValue(String exitValue) {
		this.exitValue = exitValue;
	}
	public String getPercentComplete() {
		return percentComplete;
	}
	public void setPercentComplete(String percentComplete) {
		this.percentComplete = percentComplete;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public HcatJobStatus getStatus() {
		return status;
	}
	public void setStatus(HcatJobStatus status) {
		this.status = status;
	}
	public HcatJobProfile getProfile() {
		return profile;
	}
	public void setProfile(HcatJobProfile profile) {
		this.profile = profile;
	}
	public HcatJobUserArgs getUserargs() {
		return userargs;
	}
	public void setUserargs(HcatJobUserArgs userargs) {
		this.userargs = userargs;
	}

}
