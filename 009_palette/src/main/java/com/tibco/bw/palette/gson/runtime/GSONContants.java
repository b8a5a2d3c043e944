/*
 * Shares fixed element names and status strings for the GSON runtime as interface constants, which
 * are implicitly public, static and final.
 */
package com.tibco.bw.palette.gson.runtime;

public interface GSONContants {
	String ACTIVITY_OUTPUT_ROOT_ELEMENT_NAME = "ActivityOutputType";

	String ACTIVITY_OUTPUT_ELEMENT_NAME = "output";
	String ACTIVITY_INPUT_REQUIRED_ELEMENT_NAME = "required";
	String ACTIVITY_INPUT_OPTIONAL_ELEMENT_NAME = "optional";

	String START_RUN_SUCCESSFULLY = "Succeed";

	String START_RUN_STATUS = "Status";
	
	String START_RUN_SLEEP_TIME = "SleepTime";
	
}
