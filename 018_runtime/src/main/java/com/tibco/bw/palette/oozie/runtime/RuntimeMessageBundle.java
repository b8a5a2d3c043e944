package com.tibco.bw.palette.oozie.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

import java.lang.reflect.Field;
import java.util.ResourceBundle;

/**
 * The Oozie activities' runtime messages. The static fields are filled from the Resources bundle
 * when the class loads; each text starts with its code (BW-OOZIE-nnnnnn), and a key's ".role"
 * entry names the level it is logged at.
 */
public class RuntimeMessageBundle extends MessageBundle {

	public static final String BUNDLE_NAME = "com.tibco.bw.palette.oozie.runtime.Resources";

	static {
		// The message fields below have no initializer. An explicit "= null" would run after this
		// block and clear what it filled.
		MessageBundle.initializeMessages(RuntimeMessageBundle.class);
	}

	public static BundleMessage ERROR_OCCURED;

	public static BundleMessage INVALID_JOB_ID;

	public static BundleMessage INVALID_JOB_TYPE;

	public static BundleMessage OOZIE_CONNECTION_INVALID;

	public static BundleMessage OOZIE_URL_EMPTY;

	/**
	 * The message whose code ends in the given number, or null.
	 */
	public static BundleMessage getBundleMessage(String errorCode) {
		// getFields sees only public fields, so a message field made non-public is never found.
		// Every call scans all fields.
		for (Field field : RuntimeMessageBundle.class.getFields()) {
			if (field.getType() == BundleMessage.class) {
				try {
					BundleMessage message = (BundleMessage) field.get(null);
					// The argument must equal the code as String.valueOf renders it.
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
		// Uses the default locale. A message key without a ".role" entry throws
		// MissingResourceException.
		return ResourceBundle.getBundle(BUNDLE_NAME).getString(message.getMessageKey() + ".role");
	}
}
