/*
 * Looks up message text by key in the package's messages resource bundle, which is loaded once
 * when the class first initializes.
 */
package com.tibco.bw.tools.migrator.v6.palette.pdf;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	
	private static final String BUNDLE_NAME = "com.tibco.bw.tools.migrator.v6.palette.pdf.messages"; 

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key between exclamation marks, so key x gives !x! instead
			// of throwing.
			return '!' + key + '!';
		}
	}

}
