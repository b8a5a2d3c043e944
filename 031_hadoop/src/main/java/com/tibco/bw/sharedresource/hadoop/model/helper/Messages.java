/*
 * Loads localized UI and validation text for the HCatalog connection resource into public static
 * String fields, using the Eclipse NLS mechanism when the class is initialized. Each field takes
 * its value from the properties bundle key with the same name. getBundle gives the same bundle as
 * a plain ResourceBundle.
 */
package com.tibco.bw.sharedresource.hadoop.model.helper;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS 
{
	/**
	 * Base name of the properties file; the NLS loader and getBundle both resolve it to the
	 * messages properties files in this package.
	 */
	private static final String BUNDLE_NAME = "com.tibco.bw.sharedresource.hadoop.model.helper.messages";

	/**
	 * NLS fills each field by matching its name to a bundle key, so renaming a field needs the
	 * same change to its key. The fields must stay public, static and non-final for that
	 * assignment to work.
	 */
	public static String HCATALOG_URL_NOT_SPECIFIED;
	public static String HCATALOGCONNECTION_HCATALOGURL;
	public static String HCATALOGCONNECTION_GATEWAYURL;
	public static String HCATALOGCONNECTION_USERNAME;
	public static String HCATALOGCONNECTION_HDFSCONNECTION;
	public static String HCATALOGCONNECTION_ENABLE_KERBEROS;
	public static String HCATALOGCONNECTION_KERBEROS_METHOD;
	public static String HCATALOGCONNECTION_KERBEROS_PRINCIPAL;
	public static String HCATALOGCONNECTION_KERBEROS_KEYTAB;
	public static String HCATALOGCONNECTION_KERBEROS_PASSWORD;
	public static String HCATALOGCONNECTION_LOGINMODULEFILE;
	public static String FIELD_PROPERTY_SELECT_LABEL;
	public static String FIELD_PROPERTY_NAME_LABEL;
	public static String ADD_FIELD_TEXT;
	public static String DELETED_FIELD_TEXT;
	public static String MOVE_DOWM_FIELD_TEXT;
	public static String MOVE_UP_FIELD_TEXT;
	public static String SELECT_HDFS_CONNECTION;
	public static String CLEAR_VALUE;
	public static String SHAREDRESOURCE_PARAMETER_VALUE_INVALID;
	public static String HCATALOGCONNECTION_SSL;
	public static String HCATALOGCONNECTION_KEY_STORE_PATH;
	public static String HCATALOGCONNECTION_KEY_STORE_PASSWORD;
	public static String HCATALOGCONNECTION_TRUST_STORE_PATH;
	public static String HCATALOGCONNECTION_TRUST_STORE_PASSWORD;
	public static String HCATALOGCONNECTION_X509CREDENTIAL;
	public static String HCATALOGCONNECTION_KERBEROS;
	public static String HCATALOGCONNECTION_KERBEROSUSERNAME;
	public static String HCATALOGCONNECTION_TESTCONNECTION_LABEL_TEXT;
	public static String HCATALOGCONNECTION_HCATALOGURLTYPE;
	public static String HCATALOGCONNECTION_PASSWORD;
	
	
	
	
	/*
	 * initializing messages
	 */
	static
	{
		// Runs once, on first access to the class, so every field is filled before other code can
		// read it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class );
	}

	/*
	 * loads the NLS messages from resource bundle
	 */
	public static ResourceBundle getBundle()
	{
		// Uses the standard ResourceBundle lookup, apart from the NLS fields; it throws
		// MissingResourceException if no bundle with this base name is found.
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}
	

}
