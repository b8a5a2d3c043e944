/*
 * Supplies credentials, auth type, timeout and Kerberos paths, which SPServiceBase copies when it
 * is constructed.
 */
package com.tibco.plugin.sharepoint.ws;

public interface ServiceConfig {
	
	public String getUserName();
	public String getPassword();
	public SPAuthTypeEnum getAuthType();
	public long getTimeoutInMilliSeconds();
	public String getKerberosKrb5ConfigFile();
	public String getKerberosLoginConfigFile();

}
