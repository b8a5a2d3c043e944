/*
 * Looks up display text by key in a resource bundle that is loaded once, when the class
 * initializes. A missing key returns the key between exclamation marks, for example !abc!, instead
 * of throwing.
 */
package com.tibco.bw.tools.migrator.v6.palette.hadoop;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.tibco.bw.tools.migrator.v6.palette.hadoop.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}
    
	/**
	 * <p>Gets the corresponding message of the given {@code key}.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
