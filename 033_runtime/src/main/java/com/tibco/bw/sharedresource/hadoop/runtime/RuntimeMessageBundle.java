/*
 * Holds localized runtime message constants for the Hadoop shared resource, which are set up when
 * the class is first initialized.
 */
package com.tibco.bw.sharedresource.hadoop.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class RuntimeMessageBundle extends MessageBundle {

	public static final String BUNDLE_NAME = "com.tibco.bw.sharedresource.hadoop.runtime.Resources";

	public static BundleMessage MESSAGE_ADDING_NEW_CONFIG;
	
	public static BundleMessage MESSAGE_DELETING_CONFIG;
	
	public static BundleMessage MESSAGE_HOT_UPDATE_EXISTING_CONFIG;
	
	public static BundleMessage DEBUG_FORMAT1;

	static {
		// Runs once during class initialization; the message fields stay null until this call
		// fills them.
		initializeMessages(RuntimeMessageBundle.class);
	}

}
