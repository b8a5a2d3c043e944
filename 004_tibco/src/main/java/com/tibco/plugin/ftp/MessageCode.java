/*
 * Holds the fixed message code strings the plugin uses, one constant per condition, numbered
 * consecutively from BW-FTP-100000 to BW-FTP-100027 with no gaps or repeats.
 */
package com.tibco.plugin.ftp;

public class MessageCode {

	/**
	 * Each code is distinct, so a message can be identified by its code alone, and a new constant
	 * would take BW-FTP-100028 to keep the sequence unbroken.
	 */
	public static final String FTP_SHARED_RESOURCE_REQUIRED = "BW-FTP-100000";
	
	public static final String FTP_COMMAND_EXECUTION_ERROR = "BW-FTP-100001";
	
	public static final String FTP_INIT_SIMPLE_CONNECTION_ERROR = "BW-FTP-100002";
	
	public static final String FTP_FILE_ALREADY_EXIST = "BW-FTP-100003";
	
	public static final String FTP_FILE_PUT_ERROR = "BW-FTP-100004";
	
	public static final String FTP_FILE_GET_ERROR = "BW-FTP-100005";
	
	public static final String FTP_TEST_CONNECTION_SUCCEED = "BW-FTP-100006";
	
	public static final String FTP_CLIENT_NOT_INITIALIZE = "BW-FTP-100007";
	
	public static final String FTP_CLIENT_TIMEOUT = "BW-FTP-100008";
	
	public static final String FTP_LOCAL_FILE_NOT_EXIST = "BW-FTP-100009";
	
	public static final String FTP_GLOBAL_VAR_NOT_FOUND= "BW-FTP-100010";
	
	public static final String FTP_INVALID_REPLY_CODE = "BW-FTP-100011";
	
	public static final String FTP_LOGIN_ERROR = "BW-FTP-100012";	
	
	public static final String FTP_INVALID_REPLY = "BW-FTP-100013";	
	
	public static final String FTP_CONNECTION_REQUIRED = "BW-FTP-100014";
	
	public static final String ACCESS_DENIED_FIREWALL = "BW-FTP-100015";
	
	public static final String FTP_IS_REQUIRED = "BW-FTP-100016";
	
	/**
	 * The two connection-failure constants carry separate values, 100017 and 100018, so choosing
	 * one or the other yields a different code.
	 */
	public static final String FTP_CONNECTION_FAILED = "BW-FTP-100017";

	public static final String FTP_CONNECTION_FAILED_GENERIC = "BW-FTP-100018";
	
	public static final String FTP_FILE_NOT_FOUND = "BW-FTP-100019";
	
	public static final String FTP_TRUSTED_CA_NOT_SPECIFIED = "BW-FTP-100020";
	
	public static final String FTP_TRUSTED_CA_NOT_COMPILED = "BW-FTP-100021";
	
	public static final String FTP_IDENTITY_NOT_COMPILED = "BW-FTP-100022";
	
	/**
	 * The numbered SSL client error constants likewise carry distinct codes, 100023 and 100024.
	 */
	public static final String FTP_SSL_CLIENT_ERROR1 = "BW-FTP-100023";
	
	public static final String FTP_SSL_CLIENT_ERROR2 = "BW-FTP-100024";
	
	public static final String FTP_ACTIVE_ERROR1 = "BW-FTP-100025";
	
	public static final String FTP_CWD_ERROR1 = "BW-FTP-100026";
	
	public static final String FTP_PROXY_MGET = "BW-FTP-100027";
}
