/*
 * Localized message keys for the PDF runtime, read from the Resources bundle named by BUNDLE_NAME.
 * Each static BundleMessage field is filled in when the class is initialised.
 */
package com.tibco.bw.palette.pdf.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class RuntimeMessageBundle extends MessageBundle {
	
	public static final String BUNDLE_NAME = "com.tibco.bw.palette.pdf.runtime.Resources";
	
	public static BundleMessage DEBUG_PLUGIN_ACTIVITY_INPUT;
	
	public static BundleMessage DEBUG_PLUGIN_ACTIVITY_OUTPUT;
	
	public static BundleMessage ERROR_OCCURED_RETRIEVE_RESULT;
	
	public static BundleMessage ERROR_OCCURED_INVOKE_EXECUTE_METHOD;
	
	public static BundleMessage ERROR_READER_INPUT_TEMPLATE_NOT_SPECIFIED;
	
	public static BundleMessage INFO_CURRENT_INPUT_FILE;
	
	public static BundleMessage INFO_ACTIVITY_RUN_END;

	public static BundleMessage DEBUG_PLUGIN_ACTIVITY_METHOD_CALLED;

	
	
	static {
		// This runs once at class load, and initializeMessages is given this class so it can
		// populate the static fields declared above.
		MessageBundle.initializeMessages(RuntimeMessageBundle.class);
	}

}
