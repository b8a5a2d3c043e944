/*
 * Holds the error codes used by the AE plugin. AEPluginException and AESubscriberSignalInActivity
 * register this class's name as the "AEPLUGIN" resource bundle. The codes run without gaps from
 * BW-AE-100000 to BW-AE-100030, and no two constants share a value.
 */
package com.tibco.plugin.ae;

public class MessageCode {
	/**
	 * Used by TransportException's single-argument constructor.
	 */
	public static final String BW_TRANSPORT_INITIALIZATION_FAILED = "BW-AE-100000";
	public static final String ERROR_SENDING_MESSAGE = "BW-AE-100001";
	public static final String ERROR_SERIALIZING_MESSAGE = "BW-AE-100002";
	public static final String ERROR_SENDING_REQUEST="BW-AE-100003";
	public static final String ERROR_CREATING_EVENT="BW-AE-100004";
	public static final String CANNOT_CREATE_TIBRVQUEUE="BW-AE-100005";
	public static final String CANNOT_CREATE_EVENT_CONTEXT="BW-AE-100006";
	public static final String CANNOT_CREATE_REPLY_LISTENER="BW-AE-100007";
	public static final String CANNOT_ACTIVATE_TIB_LISTENER="BW-AE-100008";
	/**
	 * Used by ReplyException.
	 */
	public static final String ERROR_SENDING_REPLY="BW-AE-100009";
	public static final String ERROR_CONFIRMING_MESSAGE = "BW-AE-100010";
	public static final String RPC_SERVER_RETURNED_ERROR = "BW-AE-100011";
	/**
	 * Used by SerializationException.
	 */
	public static final String SERIALIZATION_ERROR = "BW-AE-100012";
	/**
	 * Used by DeSerializationException.
	 */
	public static final String DESERIALIZATION_ERROR = "BW-AE-100013";
	/**
	 * Used by both TimeoutException and ConfirmationException, so those two exceptions carry the
	 * same code.
	 */
	public static final String TIMEOUT_ERROR = "BW-AE-100014";
	public static final String SUBJECT_DIFFERENT = "BW-AE-100015";
	public static final String RV_SERVICE_DIFFERENT = "BW-AE-100016";
	public static final String RV_NETWORK_DIFFERENT = "BW-AE-100017";
	public static final String RV_DAEMON_DIFFERENT = "BW-AE-100018";
	public static final String JMS_TOPIC_DIFFERENT = "BW-AE-100019";	
	public static final String JMS_QUEUE_DIFFERENT = "BW-AE-100020";
	public static final String JMS_SSL_DIFFERENT = "BW-AE-100021";	
	public static final String JMS_URL_DIFFERENT = "BW-AE-100022";	
	public static final String SUBJECT_REQUIRED = "BW-AE-100023";	
	public static final String JMS_TOPIC_REQUIRED = "BW-AE-100024";
	public static final String JMS_QUEUE_REQUIRED = "BW-AE-100025";
	public static final String JMS_URL_REQUIRED = "BW-AE-100026";
	public static final String AE_METADATA_NOT_FOUND = "BW-AE-100027";
	public static final String AE_RPC_METADATA_NOT_FOUND = "BW-AE-100028";
	public static final String CANNOT_LOAD_PROCESS_STARTER="BW-AE-100029";
	/**
	 * This is the highest code in use, so a new constant needs a suffix above 100030 to stay
	 * distinct.
	 */
	public static final String CONFIG_ERROR = "BW-AE-100030";

}
