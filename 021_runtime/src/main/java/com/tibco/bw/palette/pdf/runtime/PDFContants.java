/*
 * Shared string constants for the PDF activities, giving element names used in activity input and
 * output XML.
 */
package com.tibco.bw.palette.pdf.runtime;

public interface PDFContants {
    
    public static final String ACTIVITY_OUTPUT_ROOT_ELEMENT_NAME = "ActivityOutputType";

    public static final String ACTIVITY_OUTPUT_ELEMENT_NAME = "output";

    public static final String ACTIVITY_INPUT_REQUIRED_ELEMENT_NAME = "required";

    public static final String ACTIVITY_INPUT_OPTIONAL_ELEMENT_NAME = "optional";

    
    // Output Parameters starts
    public static final String START_RUN_SUCCESSFULLY = "Succeed";
    public static final String START_RUN_STATUS = "Status";
    public static final String START_RUN_SLEEP_TIME = "SleepTime";
    
    // Output Parameters ends
}
