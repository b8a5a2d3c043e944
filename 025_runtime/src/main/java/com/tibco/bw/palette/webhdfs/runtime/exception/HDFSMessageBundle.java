package com.tibco.bw.palette.webhdfs.runtime.exception;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

import java.lang.reflect.Field;
import java.util.ResourceBundle;

/**
 * The WebHDFS activities' runtime messages, one field per MessageCode name. The fields are filled
 * from the Resources bundle when the class loads; each text starts with its code
 * (BW-HDFS-nnnnnnn), and a key's ".role" entry names the level it is logged at.
 */
public class HDFSMessageBundle extends MessageBundle {

	public static final String BUNDLE_NAME = "com.tibco.bw.palette.webhdfs.runtime.Resources";

	public static BundleMessage HDFS_CONNECTION_INVALID;
	public static BundleMessage REMOTE_ERROR;
	public static BundleMessage ERROR_OCCURED;
	public static BundleMessage INVALID_HDFSOPERATION;
	public static BundleMessage HDFS_URL_EMPTY;
	public static BundleMessage INVALID_BUFFERSIZE;
	public static BundleMessage INVALID_REPLICATION;
	public static BundleMessage INVALID_OFFSET;
	public static BundleMessage INVALID_LENGTH;
	public static BundleMessage INVALID_BLOCKSIZE;
	public static BundleMessage INVALID_PERMISSION;
	public static BundleMessage UNKNOWN_RESULT;
	public static BundleMessage ERROR_OCCURED_RETRIEVE_RESULT;
	public static BundleMessage DEBUG;
	public static BundleMessage EXE_START;
	public static BundleMessage EXE_END;
	public static BundleMessage CUSTOMER_THREAD_START;
	public static BundleMessage INPUT_DATA;
	public static BundleMessage OUTPUT_DATA;
	public static BundleMessage CONFIGURATION_DATA;
	public static BundleMessage CACHED_EXE_TASKS;
	public static BundleMessage INFO;
	public static BundleMessage DONE;

	static {
		// This fills the public static fields from BUNDLE_NAME when the class loads, before any
		// lookup can run. A field left null is skipped by getBundleMessage.
		MessageBundle.initializeMessages(HDFSMessageBundle.class);
	}

	/**
	 * The message whose code ends in the given number ("5000006" for BW-HDFS-5000006), or null.
	 */
	public static BundleMessage getBundleMessage(String errorCode) {
		// getFields returns public fields only, including inherited ones. The type check keeps
		// BUNDLE_NAME and other non-message fields out. getFields has no fixed order, so if two
		// messages share a code, either one may be returned.
		for (Field field : HDFSMessageBundle.class.getFields()) {
			if (field.getType() == BundleMessage.class) {
				try {
					BundleMessage message = (BundleMessage) field.get(null);
					// The code is compared as text: "5000006" matches, but "BW-HDFS-5000006" does
					// not.
					if (message != null && String.valueOf(message.getErrorCode()).equals(errorCode)) {
						return message;
					}
				} catch (IllegalAccessException e) {
					// not a readable message field
				}
			}
		}
		return null;
	}

	/**
	 * The role ("infoRole", "errorRole", "warnRole", "debugRole") of the message with the given
	 * code; throws when the code or its role is unknown.
	 */
	public static String getRole(String errorCode) {
		BundleMessage message = getBundleMessage(errorCode);
		if (message == null) {
			throw new IllegalArgumentException("no message for " + errorCode);
		}
		// ResourceBundle.getString throws MissingResourceException when the key has no ".role"
		// entry. The bundle is looked up for the default locale.
		return ResourceBundle.getBundle(BUNDLE_NAME).getString(message.getMessageKey() + ".role");
	}
}
