/*
 * Declares BundleMessage fields for debug tracing and error reporting; the static block passes
 * this class to MessageBundle.initializeMessages during class initialization, so any code reading
 * these fields triggers that setup first.
 */
package com.tibco.bw.palette.linkedin.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class RuntimeMessageBundle extends MessageBundle {
	
	/** The Constant BUNDLE_NAME. */
	public static final String BUNDLE_NAME = "com.tibco.bw.palette.linkedin.runtime.Resources";

	public static BundleMessage DEBUG_PLUGIN_ACTIVITY_METHOD_CALLED;
	
	public static BundleMessage DEBUG_PLUGIN_ACTIVITY_INPUT;
	
	public static BundleMessage DEBUG_PLUGIN_ACTIVITY_OUTPUT;
	
	public static BundleMessage ERROR_OCCURED_RETRIEVE_RESULT;

	public static BundleMessage ERROR_OCCURED_INVOKE_EXECUTE_METHOD;

	
	static {
        MessageBundle.initializeMessages(RuntimeMessageBundle.class);
    }
}
