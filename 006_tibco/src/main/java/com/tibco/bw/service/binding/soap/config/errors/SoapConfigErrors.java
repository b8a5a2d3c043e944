/*
 * Holds the keys for SOAP configuration error messages: RSC holds this class's fully qualified
 * name, and each other constant is a distinct code with the prefix "SC-SOAP-", numbered 100001 to
 * 100009.
 */
package com.tibco.bw.service.binding.soap.config.errors;

/**
 * Error string constants for the SoapServiceConfig
 */
public class SoapConfigErrors {
	public static final String RSC = "com.tibco.bw.service.binding.soap.config.errors.SoapConfigErrors";
	
	public static final String SOAP_VERSION_NOT_SPECIFIED = "SC-SOAP-100001";
	
	public static final String SOAP_STYLE_IN_ENDPOINT_NOT_SPECIFIED = "SC-SOAP-100002";
	
	public static final String TRANSPORT_CONFIG_NOT_SPECIFIED = "SC-SOAP-100003";
	
	public static final String SOAP_ACTION_NOT_SPECIFIED = "SC-SOAP-100004";
	
	public static final String SOAP_STYLE_IN_OPERATION_NOT_SPECIFIED = "SC-SOAP-100005";
	
	public static final String JMS_CONNECTION_NOT_SPECIFIED = "SC-SOAP-100006";
	
	public static final String JMS_CONNECTION_NOT_VALID = "SC-SOAP-100007";
	
	public static final String SOAP_MULTIPLE_PARTS_DEFINED_WITH_TYPE_FOR_DOC_LITERAL = "SC-SOAP-100008";
	
	public static final String UNSUPPORTED_JMS_CONNECTION_CONFIGURATION = "SC-SOAP-100009";
}
