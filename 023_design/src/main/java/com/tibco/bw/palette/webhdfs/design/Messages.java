/*
 * Exposes localized UI strings: the static block has NLS load the messages bundle and give each
 * public static String field the value whose key matches its name.
 */
package com.tibco.bw.palette.webhdfs.design;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.tibco.bw.palette.webhdfs.design.messages"; //$NON-NLS-1$
	public static String HDFSOPERATION_HDFSCONNECTION;
	public static String HDFSOPERATION_HDFSOPERATION;
	public static String WRITE_HDFSCONNECTION;
	public static String WRITE_APPEND;
	public static String WRITE_WRITETYPE;
	public static String WRITE_OVERRIDE;
	public static String READ_HDFSCONNECTION;
	public static String READ_READAS;
	public static String LISTFILESTATUS_HDFSCONNECTION;
	public static String HDFSABSTRACTOBJECT_HDFSCONNECTION;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, because only the static fields are used.
	 */
	private Messages() {
	}
}
