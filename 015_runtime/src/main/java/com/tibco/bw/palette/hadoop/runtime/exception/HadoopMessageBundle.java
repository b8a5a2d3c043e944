package com.tibco.bw.palette.hadoop.runtime.exception;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

import java.lang.reflect.Field;
import java.util.ResourceBundle;

/**
 * The Hadoop activities' runtime messages, one field per MessageCode name. The fields are filled
 * from the Resources bundle when the class loads; each text starts with its code
 * (BW-Hadoop-nnnnnnn), and a key's ".role" entry names the level it is logged at.
 */
public class HadoopMessageBundle extends MessageBundle {

	public static final String BUNDLE_NAME = "com.tibco.bw.palette.hadoop.runtime.Resources";

	/**
	 * Public and non-final so the static block can assign them when the class loads. Each name
	 * must match its message key.
	 */
	public static BundleMessage HADOOP_CONNECTION_INVALID;
	public static BundleMessage ERROR_OCCURED;
	public static BundleMessage HADOOP_URL_EMPTY;
	public static BundleMessage UNKNOWN_RESULT;
	public static BundleMessage ERROR_OCCURED_RETRIEVE_RESULT;
	public static BundleMessage REMOTE_ERROR;
	public static BundleMessage HVIE_RESPONSE_ERROR;
	public static BundleMessage HDFS_URL_EMPTY;
	public static BundleMessage STATUS_DIRECTORY_EMPTY;
	public static BundleMessage HIVE_SCRIPT_EMPTY;
	public static BundleMessage HIVE_SCRIPT_FILE_EMPTY;
	public static BundleMessage PIG_SCRIPT_EMPTY;
	public static BundleMessage PIG_SCRIPT_FILE_EMPTY;
	public static BundleMessage MAPREDUCE_JAR_NAME_EMPTY;
	public static BundleMessage MAPREDUCE_MIANCLASS_EMPTY;
	public static BundleMessage MAPREDUCE_STREAMING_INPUT_EMPTY;
	public static BundleMessage MAPREDUCE_STREAMING_MAPPER_EMPTY;
	public static BundleMessage MAPREDUCE_STREAMING_REDUCER_EMPTY;
	public static BundleMessage DEBUG;
	public static BundleMessage EXE_START;
	public static BundleMessage EXE_END;
	public static BundleMessage CUSTOMER_THREAD_START;
	public static BundleMessage INPUT_DATA;
	public static BundleMessage OUTPUT_DATA;
	public static BundleMessage DEFINE_NAME_INVALID;
	public static BundleMessage CONFIGURATION_DATA;
	public static BundleMessage CACHED_EXE_TASKS;
	public static BundleMessage INFO;
	public static BundleMessage DONE;

	static {
		// Runs once, on first use of the class. getBundleMessage and getRole rely on these fields
		// having been filled here.
		MessageBundle.initializeMessages(HadoopMessageBundle.class);
	}

	/**
	 * The message whose code ends in the given number ("5000008" for BW-Hadoop-5000008), or null.
	 */
	public static BundleMessage getBundleMessage(String errorCode) {
		// Scans every public field on each call; only BundleMessage fields are read, and static
		// fields are read with a null target.
		for (Field field : HadoopMessageBundle.class.getFields()) {
			if (field.getType() == BundleMessage.class) {
				try {
					BundleMessage message = (BundleMessage) field.get(null);
					// Compares text, so "5000008" matches but "BW-Hadoop-5000008" does not. Fields
					// left null are skipped.
					if (message != null && String.valueOf(message.getErrorCode()).equals(errorCode)) {
						return message;
					}
				} catch (IllegalAccessException e) {
					// not a readable message field
				}
			}
		}
		// Null when no message has this code; if two share a code, the first in getFields order
		// wins.
		return null;
	}

	/**
	 * The role ("infoRole", "errorRole", "warnRole", "debugRole") of the message with the given
	 * code; throws when the code or its role is unknown.
	 */
	public static String getRole(String errorCode) {
		// An unknown code throws IllegalArgumentException here, before the bundle is read.
		BundleMessage message = getBundleMessage(errorCode);
		if (message == null) {
			throw new IllegalArgumentException("no message for " + errorCode);
		}
		// Reads "<key>.role". A key without a role entry throws MissingResourceException from
		// ResourceBundle.
		return ResourceBundle.getBundle(BUNDLE_NAME).getString(message.getMessageKey() + ".role");
	}
}
