/*
 * Holds the error codes that the JTA user transaction manager passes to
 * JTAUserTransactionPluginException, each being BW-JTATM followed by a number. The manager
 * registers a resource bundle under JTATM, with this class's qualified name as its base name, to
 * supply their text. Codes 100001 to 100012 concern transaction operations.
 */
package com.tibco.plugin.transaction.jtausertransaction;

public class MessageCode {

	public static final String TM_INIT_ERROR             = "BW-JTATM-100001";
	public static final String GET_STATUS_EXCEPTION      = "BW-JTATM-100002";
	public static final String SET_ROLLBACKONLY_EXCEPTION= "BW-JTATM-100003";
	public static final String BEGIN_EXCEPTION           = "BW-JTATM-100004";
	public static final String COMMIT_EXCEPTION          = "BW-JTATM-100005";
	public static final String ROLLBACK_EXCEPTION        = "BW-JTATM-100006";
	public static final String SET_TIMEOUT_EXCEPTION     = "BW-JTATM-100007";
	public static final String RESUME_EXCEPTION          = "BW-JTATM-100008";
	public static final String SUSPEND_EXCEPTION         = "BW-JTATM-100009";
	public static final String XA_REGISTRATION_EXCEPTION = "BW-JTATM-100010";
	public static final String XA_ENLIST_RESOURCE_EXCEPTION= "BW-JTATM-100011";
	public static final String XA_DELIST_RESOURCE_EXCEPTION= "BW-JTATM-100012";

	/**
	 * Configuration and connection test failures; CONNECTION_REF_FIELD_INVALID covers every
	 * rejected configuration field.
	 */
	public static final String CONNECTION_REF_FIELD_INVALID = "BW-JTATM-100013";
	public static final String CONNECTION_TEST_FAILED_ERROR = "BW-JTATM-100014";
	public static final String CONNECTION_TEST_FAILED_EXCEPTION = "BW-JTATM-100015";
	public static final String CLASS_NOT_FOUND_ERROR = "BW-JTATM-100016";

	/**
	 * A failed read of the referenced JNDI shared resource, then context creation and lookup
	 * failures, each split into NamingException and other-error codes.
	 */
	public static final String JNDI_SHARED_CONFIG_REF_EXP = "BW-JTATM-100017";
	public static final String INTIAL_CONTEXT_CREATE_NAMING_EXCEPTION =  "BW-JTATM-100018";
	public static final String INTIAL_CONTEXT_CREATE_EXCEPTION="BW-JTATM-100019";
	public static final String INTIAL_CONTEXT_LOOKUP_NAMING_EXCEPTION="BW-JTATM-100020";
	public static final String INTIAL_CONTEXT_LOOKUP_EXCEPTION="BW-JTATM-100021";

	/**
	 * Trace code, in the 400000 range, away from the 100000-range errors.
	 */
	public static final String DEBUG_TRACE = "BW-JTATM-400000";
}
