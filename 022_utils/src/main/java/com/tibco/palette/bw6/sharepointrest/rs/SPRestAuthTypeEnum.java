package com.tibco.palette.bw6.sharepointrest.rs;

/**
 * Authentication methods of a SharePoint REST connection.
 */
public enum SPRestAuthTypeEnum {
	/**
	 * setAuthType(String) matches these names ignoring case, so renaming a constant changes which
	 * stored names are accepted.
	 */
	BASIC, NTLM, KERBEROS, ONLINEFEDERATION, OAuth
}
