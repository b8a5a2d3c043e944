package com.tibco.plugin.sharepoint.constants;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Names shared by the SharePoint Connection resource and the activities that reference it.
 */
public interface SharedResourceProperties {
	/**
	 * The literal begins "Pro_Field_". Activities store their reference to the connection resource
	 * under it.
	 */
	public static final String SHAREDRESOURCE_REFERENCE_NAME = "Pro_Field_SPConnection";
	public static final ExpandedName SHAREDRESOURCE_REFERENCE_NAME_EN = ExpandedName.makeName(SHAREDRESOURCE_REFERENCE_NAME);

	/** The JNDI context factories the connection's panel offers. */
	public static final String[] contextFactoryOptions = { "com.tibco.tibjms.naming.TibjmsInitialContextFactory" };

	/**
	 * These are fixed texts for the connection-test messages; the elapsed time is appended to the
	 * second.
	 */
	public static final String CXN_TEST_ABORT = "Connection test aborted.";
	public static final String CXN_TEST_ELAPSED_TIME = "Elapsed time: ";
}
