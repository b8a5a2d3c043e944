package com.tibco.plugin.timer;

/**
 * Error codes for the Timer plugin.
 */
public class MessageCode {
	/**
	 * Key in the TIMER bundle that InvalidStartTimeException registers.
	 */
	public static final String INVALID_START_TIME = "BW-TIMER-100000";
}
