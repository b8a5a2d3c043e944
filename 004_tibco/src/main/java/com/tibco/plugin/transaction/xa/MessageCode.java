/*
 * Holds the message codes for the XA transaction manager plugin as public string constants. Each
 * code is a key that the designer error helper looks up once this class's fully qualified name has
 * been registered as the message package under the "XATM" code. That registration happens in the
 * static blocks of XATransactionManagerException and XATransactionManagerSharedConfigurationUI,
 * using XA_TM_MSG_CODE and XA_TM_MSG_PACKAGE from XATransactionManagerConstants.
 */
package com.tibco.plugin.transaction.xa;

public class MessageCode {
	/**
	 * Every value starts with "BW-XATM-". Its middle segment matches XA_TM_MSG_CODE, the code this
	 * class is registered under. New codes need the same prefix and a value not already used here,
	 * because lookups go by the string value and not by the field name.
	 */
	public static final String TM_INIT_ERROR                               = "BW-XATM-100001";
	public static final String GET_STATUS_EXCEPTION                    	   = "BW-XATM-100002";
	public static final String SET_ROLLBACKONLY_EXCEPTION                  = "BW-XATM-100003";
	public static final String BEGIN_EXCEPTION                             = "BW-XATM-100004";
	public static final String COMMIT_EXCEPTION                            = "BW-XATM-100005";
	public static final String ROLLBACK_EXCEPTION                          = "BW-XATM-100006";
	public static final String SET_TIMEOUT_EXCEPTION                       = "BW-XATM-100007";
	public static final String RESUME_EXCEPTION                            = "BW-XATM-100008";
	public static final String SUSPEND_EXCEPTION                           = "BW-XATM-100009";
	public static final String XA_REGISTRATION_EXCEPTION                   = "BW-XATM-100010";
	public static final String XA_ENLIST_RESOURCE_EXCEPTION                = "BW-XATM-100011";
	public static final String XA_DELIST_RESOURCE_EXCEPTION                = "BW-XATM-100012";
	public static final String TM_SHARED_CONFIG_REF_FIELD_INVALID          = "BW-XATM-100013";
	public static final String TM_SHARED_CONFIG_REF_NOT_FOUND              = "BW-XATM-100014";
	public static final String TM_SHARED_CONFIG_REF_NOT_FOUND_IN_REPO      = "BW-XATM-100015";
	public static final String TM_SHARED_CONFIG_REF_EXP                    = "BW-XATM-100016";
	public static final String TM_METHOD_EXCEPTION                         = "BW-XATM-100017";
	public static final String TM_REFERENCE_INVALID                        = "BW-XATM-100018";
	public static final String TM_INIT_CLASS_NOT_FOUND_ERROR               = "BW-XATM-100019";
	public static final String TM_STORE_DIRECTORY_LOCATION                 = "BW-XATM-300001";
	public static final String DEBUG_TRACE                                 = "BW-XATM-400000";
}
