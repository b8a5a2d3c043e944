/*
 * Message codes that the advisory listener passes to TraceMessageBW for queue errors, advisories
 * and plain info logs.
 */
package com.tibco.plugin.tibrv.advisory;

public class MessageCode {
    public static final String QUEUE_ERROR = "BW-ADVISORY-100000";
    public static final String ADVISORY = "BW-ADVISORY-300000";
    public static final String INFO = "BW-ADVISORY-300001";
}
