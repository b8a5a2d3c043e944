package com.tibco.plugin.oracleebs.businessevents.datastruct;

/**
 * The schema that owns the E-Business Suite's objects (WF_EVENT_T and the rest).
 */
public class APPSUserName {
	/**
	 * Prefix of WF_EVENT_T.SQL_NAME, so the payload's type descriptor is looked up in this schema.
	 */
	public static final String APPS = "APPS";
}
