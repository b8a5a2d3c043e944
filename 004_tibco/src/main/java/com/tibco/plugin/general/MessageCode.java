/*
 * String message codes for wait/notify failures, kept in one place so that callers refer to them
 * by constant name. The codes fall into two numbered blocks that share one prefix.
 */
package com.tibco.plugin.general;

public class MessageCode
{
    /**
     * First block: failures with the shared configuration, data construction and schemas.
     */
    public static final String GENERAL_WAITNOTIFY_SHAREDCONFIG_NOT_SPECIFIED = "BW-GENERAL-100001";
    public static final String GENERAL_WAITNOTIFY_CONSTRUCT_DATA_ERROR = "BW-GENERAL-100002";
    public static final String GENERAL_WAITNOTIFY_LOCK_SCHEMA_ERROR = "BW-GENERAL-100003";
    public static final String GENERAL_WAITNOTIFY_SCHEMA_ERROR = "BW-GENERAL-100004";
    public static final String GENERAL_WAITNOTIFY_RESOLVE_SCHEMA_ERROR = "BW-GENERAL-100005";
    
    /**
     * Second block: runtime failures during wait, notification and the waiting thread.
     */
    public static final String GENERAL_WAITNOTIFY_CANCEL_WAIT_ERROR = "BW-GENERAL-202001";
    public static final String GENERAL_WAITNOTIFY_RECEIVE_ERROR_NOTIFICATION = "BW-GENERAL-202002";
    public static final String GENERAL_WAITNOTIFY_NOTIFICATION_ERROR = "BW-GENERAL-202003";
    public static final String GENERAL_WAITNOTIFY_WAIT_FAILED = "BW-GENERAL-202004";
    public static final String GENERAL_WAITNOTIFY_WAITTHREAD_EXCEPTION = "BW-GENERAL-202005";
}
