package com.tibco.bw.palette.webhdfs.runtime.exception;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.neo.localized.BundleMessage;

/**
 * The base fault for the palette. Constructors that take a BundleMessage format it with params
 * into the fault message.
 */
public class PluginException extends ActivityFault {
	
    /**
     * This is the constructor with just errorCode for callee to add errorCode in some specific code path.
     * @param activityContext
     * @param errorCode
     */
    public PluginException(ActivityContext<?> activityContext, String errorCode) {
        super(activityContext, errorCode);
    }
    

    /**
     * This is the constructor with errorCode and message for callee to add details to message manually.
     * @param activityContext
     * @param errorCode
     * @param message
     */
    public PluginException(ActivityContext<?> activityContext, String errorCode, String message) {
        super(activityContext, errorCode, message);
    }

 

    /**
     * This is the constructor with a cause and a localized message built from the bundle message and parameters.
     * @param activityContext
     * @param cause
     * @param errorCode
     * @param bundleMessageId the message template from the message bundle
     * @param params the problem detail parameters
     */
    public PluginException(ActivityContext<?> activityContext, Throwable cause, String errorCode, BundleMessage bundleMessageId, Object... params) {
        // The errorCode argument is not passed on here; only the localized message and the cause
        // reach ActivityFault.
        super(activityContext, createLocalizedMessage(bundleMessageId ,params), cause);
    }

    public PluginException(ActivityContext<?> activityContext, BundleMessage bundleId, Object... params) {
        super(activityContext, createLocalizedMessage(bundleId, params));
    }

    /**
     * This is the constructor with a localized message built from the bundle message and parameters.
     *
     * @param activityContext
     * @param errorcode
     * @param bundleId the message template from the message bundle
     * @param params   the problem detail parameters
     */
    public PluginException(ActivityContext<?> activityContext, String errorcode, BundleMessage bundleId, Object... params)
    {
        // The errorcode argument is not passed on here either; the fault holds only the formatted
        // bundle message.
        super(activityContext, createLocalizedMessage(bundleId, params));
    }
    
    public PluginException(ActivityContext<?> activityContext, Throwable e){
        super(activityContext, e);
    	
    }

	

}
