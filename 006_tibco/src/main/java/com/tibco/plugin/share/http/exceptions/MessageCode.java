/*
 * Holds the string codes that identify HTTP plugin errors; HTTPException registers this class by
 * name, together with MessageCodeMap.xml, as its message bundle. Every code is "BW-HTTP-" followed
 * by a six-digit number, and the numbers are grouped by hundreds: 1000xx general, 1001xx
 * connection setup, 1002xx input validation, 1003xx send and receive, and 1004xx server input.
 * Codes 100500, 100600, 100700 and 100800 each stand alone in their own hundred. A new code should
 * take a free number inside its group so the ranges keep their meaning.
 */
package com.tibco.plugin.share.http.exceptions;

/**
 * This class is used for storing the message code of all the exceptions
 * To define a new exception, first need to put the exception code in MessageCodeMap.xml file
 * present in the same folder.
 * Also, this class will have to be updated if the message code is a constant not dependent on
 * any of the input fields
 */
public class MessageCode {

	/**
	 * The two broadest codes, for client-side and server-side failures, share the 1000xx group.
	 */
	public static final String EX_HTTP_CLIENT_EXCEPTION = "BW-HTTP-100000";
	public static final String EX_HTTP_SERVER_EXCEPTION = "BW-HTTP-100001";

	/**
	 * Shared Http Connection Codes 100100 - 100199
	 */
	public static final String EX_INIT_CLIENT = "BW-HTTP-100100";
	/**
	 * Despite its prefix this constant still holds its own code, 100102; EX_INIT_SERVER_EXCEPTION
	 * below uses 100121.
	 */
	public static final String DEPRECATED_EX_INIT_SERVER_EXCEPTION = "BW-HTTP-100102";
	public static final String EX_INIT_SERVER_CONNECTION_BOUND_EXCEPTION = "BW-HTTP-100103";
	/**
	 * SSLClientUtilities.getConfigErrors passes this code to
	 * ConfigErrorChecker.validateRequiredNonEmptyElement along with the trusted CA store name it
	 * reads.
	 */
	public static final String EX_INIT_TRUSTED_CA_STORE_NOT_SPECIFIED = "BW-HTTP-100104";
	public static final String EX_INIT_CLIENT_INPUT_CLASS = "BW-HTTP-100105";
	public static final String EX_INIT_CLIENT_OUTPUT_CLASS = "BW-HTTP-100106";
	/**
	 * getConfigErrors reports this code, with the identity name as its argument, when fetching the
	 * identity throws ObjectRepoException; the next code covers AXSecurityException in the same
	 * way.
	 */
	public static final String EX_INIT_IDENTITY_REPOSITORY = "BW-HTTP-100107";
	public static final String EX_INIT_IDENTITY_SECURITY = "BW-HTTP-100108";
	public static final String EX_INIT_IDENTITY_IO = "BW-HTTP-100109";
	public static final String EX_INIT_TRUSTED_STORE_IO = "BW-HTTP-100110";
	public static final String EX_INIT_TRUSTED_STORE_SECURITY = "BW-HTTP-100111";
	public static final String EX_INIT_TRUSTED_STORE_CERTIFICATE = "BW-HTTP-100112";
	public static final String EX_INIT_IDENTITY_NOT_VALID = "BW-HTTP-100113";
	public static final String EX_INIT_IDENTITY_NOT_SPECIFIED = "BW-HTTP-100114";
	public static final String EX_INIT_SERVER_SECURITY = "BW-HTTP-100115";
	public static final String EX_INIT_SERVER_LIFECYCLE = "BW-HTTP-100116";
	public static final String EX_INIT_SERVER_TOMCAT_FILE_STRUCTURE = "BW-HTTP-100117";
	public static final String EX_INIT_PROXY_IDENTITY = "BW-HTTP-100118";
	public static final String EX_INIT_PROXY = "BW-HTTP-100119";
	public static final String EX_INIT_BASIC_AUTH_IDENTITY = "BW-HTTP-100120";
	public static final String EX_INIT_SERVER_EXCEPTION = "BW-HTTP-100121";
	public static final String EX_INIT_PROXY_IDENTITY_NOT_VALID = "BW-HTTP-100123";
	public static final String EX_INIT_BASIC_AUTH_IDENTITY_NOT_SPECIFIED = "BW-HTTP-100124";
	/**
	 * getConfigErrors reports this code when a fetched identity's object type is null or is
	 * neither "url" nor "certPlusKeyURL".
	 */
	public static final String EX_INIT_IDENTITY_REF_NOT_VALID = "BW-HTTP-100125";
	public static final String EX_PARAMETER_NAME_NOT_VALID = "BW-HTTP-100126";
	public static final String EX_DUPLICATE_PARAMETER_NAME = "BW-HTTP-100127";
	public static final String EX_CONNECTION_RESOURCE_NOT_SPECIFIED = "BW-HTTP-100128";
	/**
	 * Validation codes 100200 - 100299
	 */
	public static final String EX_IN_VALIDATION_POST_DUPLICATION_POST_DATA = "BW-HTTP-100201";
	/**
	 * Codes 100202 to 100210 each name one kind of rejected request input: post data, URL,
	 * encoding, method, status line, URL encoding or attachments.
	 */
	public static final String EX_IN_VALIDATION_GET_POST_DATA = "BW-HTTP-100202";
	public static final String EX_IN_VALIDATION_URL_NO_HOSTNAME = "BW-HTTP-100203";
	public static final String EX_IN_VALIDATION_MALFORMED_URL = "BW-HTTP-100204";
	public static final String EX_IN_VALIDATION_ENCODING_NOT_SUPPORTED = "BW-HTTP-100205";
	public static final String EX_IN_VALIDATION_METHOD = "BW-HTTP-100206";
	public static final String EX_IN_VALIDATION_MALFORMED_STATUS_LINE = "BW-HTTP-100207";
	public static final String EX_IN_VALIDATION_CANNOT_URLENCODE = "BW-HTTP-100208";
	public static final String EX_IN_VALIDATION_METHOD_NOT_SUPPORT_ATTACH = "BW-HTTP-100209";
	public static final String EX_IN_ATTACHMENT_VALIDATION = "BW-HTTP-100210";
	/**
	 * Takes 100299, the top of the validation range, leaving the specific validation codes below
	 * it.
	 */
	public static final String EX_IN_VALIDATION = "BW-HTTP-100299";

	/**
	 * Common Send/Receive Request range 100300 - 100399
	 */
	public static final String EX_CLIENT_COMM_IOEXCEPTION_EXECUTE_METHOD = "BW-HTTP-100300";
	public static final String EX_CLIENT_COMM_HTTPEXCEPTION_EXECUTE_METHOD = "BW-HTTP-100301";
	public static final String EX_READ_RESPONSE_IOEXCEPTION = "BW-HTTP-100302";
	public static final String EX_SEND_RESPONSE_IOEXCEPTION = "BW-HTTP-100303";
	public static final String EX_SEND_RESPONSE_EXCEPTION = "BW-HTTP-100304";
        public static final String EX_CLIENT_COMM_EXCEPTION = "BW-HTTP-100305";


	/**
	 * Server Receive Start Request range 100400 - 100499
	 */
	public static final String EX_SERVER_READ_INPUT_EXCEPTION = "BW-HTTP-100400";


        /** minProcessors must be smaller than or equal to maxProcessors */
        public static final String MIN_MAX_PROCESSORS ="BW-HTTP-100500";


	public static final String UPGRDAE_FOR_MIME_SUPPORT = "BW-HTTP-100600";
	public static final String AUTHENTICATION_ATTEMPT = "BW-HTTP-100700";
	public static final String DOMAIN_NAME_NOT_VALID = "BW-HTTP-100800";
}
