/*
 * Form field names for the client-credentials token request built by AzureOAuthCredentialsManager.
 */
package com.tibco.plugin.hadoop.azure.oauth;

public class AzureConstants {

	public static String GRANT_TYPE = "grant_type";
	public static String RESOURCE = "resource";
	public static String SCOPE = "scope";
	public static String CLIENT_ID = "client_id";
	public static String CLIENT_SECRET = "client_secret";

}
