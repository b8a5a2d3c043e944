/*
 * Loads localized message strings for the WebHDFS connection resource into static fields.
 * Eclipse's NLS mechanism fills each public static String field from the properties bundle entry
 * whose key equals the field name, once, when the class is first loaded. The validator reads these
 * fields as its error text.
 */
package com.tibco.bw.sharedresource.webhdfs.model.helper;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, shared by the static initializer and getBundle so that
	 * both read the same keys.
	 */
	private static final String BUNDLE_NAME = "com.tibco.bw.sharedresource.webhdfs.model.helper.messages"; //$NON-NLS-1$
	
	public static String WEBHDFSCONNECTION_HDFSURL;
	
	public static String WEBHDFSCONNECTION_GATEWAYURL;
	
	public static String WEBHDFSCONNECTION_USERNAME;
	
	public static String WEBHDFSCONNECTION_PASSWORD;
	
	public static String WEBHDFSCONNECTION_ENABLE_KERBEROS; 
	
	public static String WEBHDFSCONNECTION_KERBEROS_METHOD;
	
	public static String WEBHDFSCONNECTION_KERBEROS_PRINCIPAL;
	
	public static String WEBHDFSCONNECTION_KERBEROS_KEYTAB;
	
	public static String WEBHDFSCONNECTION_KERBEROS_PASSWORD;
	
	public static String WEBHDFSCONNECTION_HDFSURL_NOT_SPECIFIED;
	
	public static String WEBHDFSCONNECTION_LOGINMODULEFILE;

	public static String WEBHDFSCONNECTION_SSL;
	
	public static String WEBHDFSCONNECTION_KEY_STORE_PATH;
	
	public static String WEBHDFSCONNECTION_KEY_STORE_PASSWORD;
	
	public static String WEBHDFSCONNECTION_TRUST_STORE_PATH;
	
	public static String WEBHDFSCONNECTION_TRUST_STORE_PASSWORD;
	
	public static String WEBHDFSCONNECTION_X509CREDENTIAL;
	
	public static String WEBHDFSCONNECTION_KERBEROS;
	
	public static String WEBHDFSCONNECTION_KERBEROSUSERNAME;
	

	public static String WEBHDFSCONNECTION_TESTCONNECTION_LABEL_TEXT;
	
	/**
	 * Holds a placeholder that the validator fills with a parameter name through NLS.bind.
	 */
	public static String SHAREDRESOURCE_PARAMETER_VALUE_INVALID;
	
	public static String WEBHDFSCONNECTION_HDFSTYPEURL;
	
	public static String WEBHDFSCONNECTION_CLIENT_SECRET;
	
	public static String WEBHDFSCONNECTION_TOKEN_EXPIRATION_TIME;
	public static String WEBHDFSCONNECTION_APPLICATION_CLIENT_ID;
	public static String WEBHDFSCONNECTION_DIRECTORY_TENANT_ID;
	public static String WEBHDFSCONNECTION_DATALAKE_NAME;
	public static String WEBHDFSCONNECTION_AUTHENTICATION_TYPE;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Returns a standard ResourceBundle with the same base name, for callers that look up keys by
	 * string rather than through the fields.
	 */
	public static ResourceBundle getBundle() {
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
}
