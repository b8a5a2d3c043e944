/*
 * Holds the localized labels for the Oozie activity property sections and the fixed list of Oozie
 * job types.
 */
package com.tibco.bw.palette.oozie.design;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * NLS.initializeMessages fills each public static String field below from the key with the
	 * same name in this bundle.
	 */
	private static final String BUNDLE_NAME = "com.tibco.bw.palette.oozie.design.messages"; //$NON-NLS-1$

	public static String OOZIESUBMITJOB_OOZIECONNECTIONRESOURCE;

	public static String OOZIESUBMITJOB_JOBTYPE;

	public static String OOZIESUBMITJOB_TIMEOUT;

	public static String OOZIESUBMITJOB_PROPERTIES;

	public static String OOZIEWAITFORJOBCOMPLETION_OOZIECONNECTION;

	public static String OOZIEWAITFORJOBCOMPLETION_INTERVAL;

	public static String OOZIEWAITFORJOBCOMPLETION_TIMEOUT;

	public static String OOZIEWAITFORJOBCOMPLETION_WAITTILLCOMPLETION;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	public static String[] getJobTypes() {
		// A new array is built on each call, so a caller that changes its copy does not affect
		// later callers.
		return new String[] { "workflow", "coordinator", "bundle", "mapreduce", "pig", "hive", "sqoop" };
	}
}
