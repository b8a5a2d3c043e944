/*
 * Message keys for SOAP configuration errors; RSC names the resource bundle whose texts
 * SoapConfigException.getMessage looks up by these keys.
 */
package com.tibco.bw.soap.share.reqrep;

public class SoapConfigErrors {
	
	public static final String RSC = "com.tibco.bw.soap.share.reqrep.SoapConfigErrors";
	public static final String CONTEXT_URL_NOT_SPECIFIED = "SSI-100001";
	public static final String CONN_FACTORY_NOT_SPECIFIED = "SSI-100002";	
	public static final String DESTINATION_TYPE_NOT_SPECIFIED = "SSI-100003";
	public static final String ENDPOINT_URL_NOT_SPECIFIED = "SSI-100004";	
	public static final String INVALID_ENDPOINT_URL = "SSI-100005";	
	public static final String SEND_REPLY_ERROR = "SSI_100006";	
	public static final String CONNECTION_NOT_SPECIFIED = "SSI-100007";
	public static final String CONNECTION_CONFIG_INVALID = "SSI-100008";
	public static final String DESTINATION_NOT_SPECIFIED = "SSI-100009";	

}
