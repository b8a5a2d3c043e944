/*
 * Holds one Oozie action as private fields with a get and set pair each; times, status and
 * configuration all stay strings, with nothing parsed or checked.
 */
package com.tibco.plugin.oozie.rest.client;

/**
 * One action of an Oozie job as read from the job info reply.
 */
public class Action {

	private String id;
	private String name;
	private String type;
	private String status;
	/**
	 * externalId and externalStatus sit beside id and status as separate fields; the class never
	 * derives one pair from the other.
	 */
	private String externalId;
	private String externalStatus;
	/**
	 * Start and end times are kept as text exactly as set, so comparing them means parsing them
	 * somewhere else.
	 */
	private String startTime;
	private String endTime;
	/**
	 * errorCode and errorMessage stay null unless a setter is called with a value.
	 */
	private String errorCode;
	private String errorMessage;
	private String conf;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getExternalStatus() {
		return externalStatus;
	}

	public void setExternalStatus(String externalStatus) {
		this.externalStatus = externalStatus;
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

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getConf() {
		return conf;
	}

	public void setConf(String conf) {
		this.conf = conf;
	}

}
