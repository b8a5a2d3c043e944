package com.tibco.bw.palette.hadoop.design;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the Hadoop activities' sections. NLS fills each public static String field from the
 * bundle entry with the same key.
 */
public class Messages extends NLS {
	/**
	 * Each public static field below must match a key in messages.properties of this package. A
	 * field with no entry gets a placeholder text from NLS.
	 */
	private static final String BUNDLE_NAME = "com.tibco.bw.palette.hadoop.design.messages";

	public static String PIG_UDFDIRECTORY;
	public static String PIG_UDFLISTS;
	public static String PIG_UPLOADUDF;
	public static String MAPREDUCE_ISSTREAMING;
	public static String MAPREDUCE_JARNAME;
	public static String MAPREDUCE_CLASSNAME;
	public static String MAPREDUCE_LIBJARS;
	public static String MAPREDUCE_FILES;
	public static String MAPREDUCE_INPUT;
	public static String MAPREDUCE_OUTPUT;
	public static String MAPREDUCE_MAPPER;
	public static String MAPREDUCE_REDUCER;
	public static String MAPREDUCE_STATUSDIR;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
