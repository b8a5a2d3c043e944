package com.tibco.plugin.sharepoint.ws;

/**
 * The authentication methods of a SharePoint connection.
 */
public enum SPAuthTypeEnum {
	BASIC, NTLM, KERBEROS
}
