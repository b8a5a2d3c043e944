/*
 * Shared string constants naming the activity input and output elements and the start-run status
 * keys.
 */
package com.tibco.bw.palette.linkedin.runtime;

public interface LinkedInContants {
	String ACTIVITY_OUTPUT_ROOT_ELEMENT_NAME = "ActivityOutputType"; 
	String ACTIVITY_OUTPUT_ELEMENT_NAME = "output";
	String ACTIVITY_INPUT_REQUIRED_ELEMENT_NAME = "required";
	String ACTIVITY_INPUT_OPTIONAL_ELEMENT_NAME = "optional";

	/**
	 * Compile-time String constants, so callers inline these values.
	 */
	String START_RUN_SUCCESSFULLY = "Succeed";
	String START_RUN_STATUS = "Status";
	String START_RUN_SLEEP_TIME = "SleepTime";

	
}
