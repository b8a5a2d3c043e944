/*
 * Adapts ActivityFault to the plugin's conventions by turning bundle messages and their parameters
 * into localized text with createLocalizedMessage. That text, and the cause when there is one, is
 * what reaches the parent. Constructors that take only a code, a plain message or a throwable
 * forward their arguments unchanged.
 */
package com.tibco.bw.palette.oozie.runtime.exception;

import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.neo.localized.BundleMessage;

public class PluginException extends ActivityFault {

	public PluginException(ActivityContext<?> activityContext,String errorCode) {
		super(activityContext, errorCode);
	}
	
	public PluginException(ActivityContext<?> activityContext, String errorCode, String message) {
        super(activityContext, errorCode, message);
    }
	
	/**
	 * The cause stays attached as the parent's cause, while params fill the placeholders of the
	 * localized bundle text.
	 */
	public PluginException(ActivityContext<?> activityContext, Throwable cause, String errorCode, BundleMessage bundleMessageId, Object ... params) {
        super(activityContext, createLocalizedMessage(bundleMessageId, params), cause);
    }
	
	public PluginException(ActivityContext<?> activityContext,  BundleMessage bundleId, Object ... params) {
		super(activityContext, createLocalizedMessage(bundleId, params));
	}

	public PluginException(ActivityContext<?> activityContext, String errorcode, BundleMessage bundleId, Object ... params) {
		super(activityContext, createLocalizedMessage(bundleId, params));
	}
	
	public PluginException(ActivityContext<?> activityContext, Throwable e) {
		super(activityContext, e);
	}

	 public <N> PluginException(ActivityContext<N> activityContext, String errorCode, String message,Throwable cause) {
	        super(activityContext,errorCode,message, cause);
	 }

	 /**
	  * The bundle message is localized without parameters and turned into a plain string, and the
	  * parent receives it next to the error code.
	  */
	 public <N> PluginException(ActivityContext<N> activityContext, String errorCode, BundleMessage bundleMessage) {
	        super(activityContext, errorCode, createLocalizedMessage(bundleMessage).toString());
	 }

}
