/*
 * Holds localized palette strings: the static block has Eclipse NLS fill each public static String
 * field from the messages bundle entry whose key equals the field name, and getBundle loads that
 * same bundle again by name.
 */
package com.tibco.bw.palette.linkedin.model.utils;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.tibco.bw.palette.linkedin.model.utils.messages"; //$NON-NLS-1$


	public static String RETRIEVE_CLIENTID;
	public static String RETRIEVE_CLIENTSECRET;
	public static String RETRIEVE_ACCESSTOKEN;
	public static String RETRIEVE_TOKENSECRET;
	
	public static String UPDATE_CLIENTID;
	public static String UPDATE_CLIENTSECRET;
	public static String UPDATE_ACCESSTOKEN;
	public static String UPDATE_TOKENSECRET;
	
	
	public static String PALETTE_PARAMETER_VALUE_INVALID;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Returns the resource bundle.
	 */
	public static ResourceBundle getBundle() {
		// Goes through ResourceBundle directly and does not read the NLS fields above.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}

}
