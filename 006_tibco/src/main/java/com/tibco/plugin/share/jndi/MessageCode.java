/*
 * Defines message codes for JNDI configuration failures and one debug trace entry, as public
 * string constants that callers refer to by name.
 */
package com.tibco.plugin.share.jndi;

public class MessageCode {
	public static final String	CONFIGURATION_TEST_FAILED_ERROR			= "BW-JNDI-100001";

	public static final String	CONFIGURATION_TEST_FAILED_EXCEPTION		= "BW-JNDI-100002";

	public static final String	JNDI_SHARED_CONFIG_REF_NOT_FOUND		= "BW-JNDI-100003";
	
	public static final String	JNDI_SHARED_CONFIG_REF_NOT_FOUND_IN_REPO	= "BW-JNDI-100004";
	
	public static final String	JNDI_SHARED_CONFIG_REF_FIELD_INVALID	= "BW-JNDI-100005";
	
	public static final String	JNDI_SHARED_CONFIG_REF_EXP				= "BW-JNDI-100006";
	
	/**
	 * Uses its own prefix, unlike the BW-JNDI codes above.
	 */
	public static final String	DEBUG_TRACE								= "BW-JTAUT-400000";

}
