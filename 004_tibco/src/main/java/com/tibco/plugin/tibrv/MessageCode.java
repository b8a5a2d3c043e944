/*
 * Holds only string constants, one for each error code of the plugin, all using the "BW-TIBRV-"
 * prefix followed by a six-digit number. Codes 100000 to 100021 form one series and are unique
 * within it. Codes 200001 and 200002 form a second series. Each constant has a fixed value, so a
 * given code always maps to the same name.
 */
package com.tibco.plugin.tibrv;

public class MessageCode {
	/**
	 * TIBRV Error Codes
	 */
	public static final String BW_TRANSPORT_INITIALIZATION_FAILED = "BW-TIBRV-100000";

	public static final String ERROR_SENDING_MESSAGE = "BW-TIBRV-100001";

	public static final String ERROR_SERIALIZING_MESSAGE = "BW-TIBRV-100002";

	public static final String ERROR_SENDING_REQUEST = "BW-TIBRV-100003";

	public static final String ERROR_CREATING_EVENT = "BW-TIBRV-100004";

	public static final String CANNOT_CREATE_TIBRVQUEUE = "BW-TIBRV-100005";

	public static final String CANNOT_CREATE_EVENT_CONTEXT = "BW-TIBRV-100006";

	public static final String CANNOT_CREATE_REPLY_LISTENER = "BW-TIBRV-100007";

	public static final String CANNOT_ACTIVATE_TIB_LISTENER = "BW-TIBRV-100008";

	public static final String ERROR_SENDING_REPLY = "BW-TIBRV-100009";

	public static final String REPLY_FOR_FIELD_NEEDED = "BW-TIBRV-100010";

	public static final String ACTIVITY_NOT_FOUND_IN_PROCESS = "BW-TIBRV-100011";

	public static final String TRANSPORT_PARAMETER_NOT_SPECIFIED = "BW-TIBRV-100012";

	public static final String SUBJECT_PARAMETER_NOT_SPECIFIED = "BW-TIBRV-100013";
	
	public static final String DAEMON_CERTIFICATE_NOT_SPECIFIED = "BW-TIBRV-100014";
	
	public static final String IDENTITY_NOT_SPECIFIED = "BW-TIBRV-100015";
	
	public static final String ONE_ARG_MESSAGE = "BW-TIBRV-100016";
	
	public static final String REPLY_SUBJECT_NOT_SPECIFIED = "BW-TIBRV-100017";
	
	public static final String CM_NAME_NOT_SPECIFIED = "BW-TIBRV-100018";
	
	public static final String GLOBAL_VARIABLE_NOT_FOUND = "BW-TIBRV-100019";

	/** Scheduler weight and complete time must be configured as a pair. */
	public static final String CONFIGURATION_ERROR_SCHEDULERWEIGHT_COMPLETE_TIME_PAIR     = "BW-TIBRV-100020";
	
	/**
	 * The 200000 series begins here. It is declared before the last 100000-series code.
	 */
	public static final String EXCEPTION_SETTING_CERTIFIED_OUTPUT_FIELD = "BW-TIBRV-200001";
	
	public static final String TRANSPORT_DOES_NOT_SUPPORT_CONFIRM = "BW-TIBRV-200002";
	
	/**
	 * This is the highest code in the first series, declared after the second series. Read the
	 * numbers, not the declaration order, to find the next free value.
	 */
	public static final String REPLY_NOT_SPECIFIED = "BW-TIBRV-100021";

}
