/*
 * Carries the values of one log-table row between its writers and OracleEBSLogTable. The TYPE_ and
 * STATUS_ constants are the texts that writers put into the type and status fields, while the
 * setters accept any string. Fields that a writer does not set keep Java's defaults: 0 for the two
 * ids and null for the rest. A business-event record, for example, sets neither id.
 */
package com.tibco.plugin.oracleebs.log;

import java.util.Date;

/**
 * One row of TIB_BW_EBS_LOG: the process, the activity's name and type, the request it submitted,
 * when, its status, the business-event fields and a description.
 */
public class OracleEBSLogRecord {

	/**
	 * This and the four TYPE_ constants below are the values meant for the type field.
	 */
	public static final String TYPE_CP = "CONCURRENT PROGRAM";

	public static final String TYPE_CUSTOM_CP = "CUSTOM CONCURRENT PROGRAM";

	public static final String TYPE_PLSQLAPI = "PLSQL API";

	public static final String TYPE_CUSTOM_PLSQLAPI = "CUSTOM PLSQL API";

	public static final String TYPE_BUSINESS_EVENT = "BUSINESS EVENT";

	/**
	 * STATUS_SUCCESS and STATUS_ERROR are the status texts, and the activity test reads them back
	 * from the STATUS column.
	 */
	public static final String STATUS_SUCCESS = "SUCCESS";

	public static final String STATUS_ERROR = "ERROR";

	/**
	 * Reads 0 when no process id was set.
	 */
	private long processId;

	private String name;

	private String type;

	/**
	 * Reads 0 when no request was submitted, as for a business event.
	 */
	private long requestId;

	/**
	 * The time of day is kept along with the day, which the activity test checks by reading back
	 * hours, minutes and seconds.
	 */
	private Date logTime;

	private String status;

	private String eventQueue;

	private String eventAgent;

	private String eventSubscriber;

	/**
	 * Typed as Object, and for business events it holds the WF_EVENT_T payload itself.
	 */
	private Object eventData;

	private String description;

	public long getProcessId() {
		return processId;
	}

	public void setProcessId(long processId) {
		this.processId = processId;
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

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEventQueue() {
		return eventQueue;
	}

	public void setEventQueue(String eventQueue) {
		this.eventQueue = eventQueue;
	}

	public String getEventAgent() {
		return eventAgent;
	}

	public void setEventAgent(String eventAgent) {
		this.eventAgent = eventAgent;
	}

	public String getEventSubscriber() {
		return eventSubscriber;
	}

	public void setEventSubscriber(String eventSubscriber) {
		this.eventSubscriber = eventSubscriber;
	}

	public Object getEventData() {
		return eventData;
	}

	public void setEventData(Object eventData) {
		this.eventData = eventData;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
