/*
 * Declares localized runtime debug and error messages as static BundleMessage fields, which the
 * MessageBundle base fills from the Resources bundle.
 */
package com.tibco.bw.palette.gson.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class RuntimeMessageBundle extends MessageBundle {

    public static final String	BUNDLE_NAME	= "com.tibco.bw.palette.gson.runtime.Resources";
    
    public static BundleMessage DEBUG_PLUGIN_ACTIVITY_METHOD_CALLED;
    
    public static BundleMessage DEBUG_PLUGIN_ACTIVITY_INPUT;
    
    public static BundleMessage DEBUG_PLUGIN_ACTIVITY_OUTPUT;

    public static BundleMessage ERROR_OCCURED_RETRIEVE_RESULT;

    public static BundleMessage ERROR_OCCURED_INVOKE_EXECUTE_METHOD;
    
    static {
    	// Runs once at class load, so the message fields are set before callers can use them.
    	MessageBundle.initializeMessages(RuntimeMessageBundle.class);
    }
    
}
