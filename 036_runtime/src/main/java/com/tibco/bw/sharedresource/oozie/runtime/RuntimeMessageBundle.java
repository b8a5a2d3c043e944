/*
 * Message keys for the Oozie runtime. The static block passes this class to
 * MessageBundle.initializeMessages when the class loads, before the factory logs with these
 * fields.
 */
package com.tibco.bw.sharedresource.oozie.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class RuntimeMessageBundle extends MessageBundle {

	public static final String BUNDLE_NAME = "com.tibco.bw.sharedresource.oozie.runtime.Resources";

	static {
		MessageBundle.initializeMessages(RuntimeMessageBundle.class);
	}

	public static BundleMessage MESSAGE_ADDING_NEW_CONFIG;

	public static BundleMessage MESSAGE_DELETING_CONFIG;

	public static BundleMessage MESSAGE_HOT_UPDATE_EXISTING_CONFIG;

	public static BundleMessage DEBUG_FORMAT1;
}
