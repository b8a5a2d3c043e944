/*
 * Holds the localized message formats used by the palette runtime for logging and faults, such as
 * WARN_FORMAT and ERROR_START_EVENT_SOURCE in the response event source. Each public static
 * BundleMessage field is filled in by initializeMessages, called with this class from the static
 * initializer.
 */
package com.tibco.bw.palette.bc.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class Resources extends MessageBundle {
    /**
     * The bundle name equals this class's fully qualified name.
     */
    public final static String  BUNDLE_NAME                            = "com.tibco.bw.palette.bc.runtime.Resources";  //$NON-NLS-1$

    public static BundleMessage CODINGERR_FORMAT;
    public static BundleMessage DEBUG_FORMAT;
    public static BundleMessage DEBUG_SEND_REQUEST;
    public static BundleMessage DEBUG_SEND_RESPONSE;
    public static BundleMessage DEBUG_SEND_MISCELLANEOUS_MESSAGE;
    public static BundleMessage DEBUG_RECEIVE_REQUEST;
    public static BundleMessage DEBUG_RECEIVE_RESPONSE;
    public static BundleMessage DEBUG_RECEIVE_MISCELLANEOUS_MESSAGE;
    
    public static BundleMessage ERROR_FORMAT;
    
    public static BundleMessage ERROR_SERVER_DETAILS_NOT_FOUND;
    public static BundleMessage ERROR_SEND_MESSAGE_ERROR;
    public static BundleMessage ERROR_REQUEST_IS_NOT_FOUND;
    public static BundleMessage ERROR_CONFIRM_MESSAGE;
    /**
     * ERROR_START_EVENT_SOURCE and ERROR_STOP_EVENT_SOURCE take the caught exception's message as
     * their only argument.
     */
    public static BundleMessage ERROR_START_EVENT_SOURCE;
    public static BundleMessage ERROR_STOP_EVENT_SOURCE;
    /**
     * Takes the listener name and the failed message object, in that order.
     */
    public static BundleMessage ERROR_RECEIVED_MESSAGE;
    
    public static BundleMessage DEBUG_RECEIVE_ERROR_REQUEST;
    public static BundleMessage DEBUG_RECEIVE_ERROR_RESPONSE;
    public static BundleMessage DEBUG_RECEIVE_ERROR_MISCELLANEOUS_MESSAGE;
    
    public static BundleMessage INFO_FORMAT;
    public static BundleMessage TRACE_FORMAT;
    /**
     * Used by start with a single-element argument array holding the warning text.
     */
    public static BundleMessage WARN_FORMAT;
    
    public static BundleMessage ERROR_MISSING_SMELEMENT_DATA;
    public static BundleMessage ERROR_MISSING_AEINFO_DATA;
    
    
    
    
    static {
        // Runs once at class initialization, so any read of these static fields from another class
        // triggers it first.
        initializeMessages( Resources.class );
    }
}
