package com.tibco.bw.palette.bc.design;

import org.eclipse.osgi.util.NLS;

/**
 * Localized labels of the B2B activities' sections. The static initializer fills each public
 * static String field from the properties bundle, using the field name as the key.
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.tibco.bw.palette.bc.design.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String FIELD_LABEL_CUSTOM_REQUEST;
	public static String FIELD_LABEL_OPERATION_NAME;
	public static String FIELD_LABEL_PARSE_XML_PAYLOAD;
	public static String FIELD_LABEL_REQUEST_NAME;
	public static String FIELD_LABEL_SERVER_DETAILS;
	public static String FIELD_LABEL_SHARED_SMART_ID;
	public static String FIELD_LABEL_SMART_ROUTING_ID;
	public static String FIELD_LABEL_USE_SMART_ROUTING;
	public static String RECEIVERESPONSE_OPERATION_NAME;
	public static String RECEIVERESPONSE_PARSEXMLPALYLOAD;
	public static String RECEIVE_MISC_MESSAGE_NAME;
	public static String SENDREQUEST_DONT_WAIT_FOR_RESPONSE;
	public static String SENDREQUEST_GENERATE_UNIQUE_TRANSACTION_ID;
	public static String SENDREQUEST_OPERATION_NAME;
	public static String SENDREQUEST_PARSEXMLPALYLOAD;
	public static String SENDREQUEST_RESPONSE_WAIT_TIME;
	public static String SEND_MISC_MESSAGE_NAME;

	private Messages() {
	}
}
