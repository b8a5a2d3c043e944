/*
 * Declares localized message keys for the WebHDFS runtime as public static BundleMessage fields.
 * The static block passes this class to initializeMessages once, when the class loads.
 */
package com.tibco.bw.sharedresource.webhdfs.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class RuntimeMessageBundle extends MessageBundle {

	public static final String BUNDLE_NAME = "com.tibco.bw.sharedresource.webhdfs.runtime.Resources"; //$NON-NLS-1$
	
	public static BundleMessage MESSAGE_ADDING_NEW_CONFIG;
	public static BundleMessage MESSAGE_DELETING_CONFIG;
	public static BundleMessage MESSAGE_HOT_UPDATE_EXISTING_CONFIG;
	public static BundleMessage DEBUG_FORMAT1;
	
	static {
		initializeMessages(RuntimeMessageBundle.class);
	}
}
