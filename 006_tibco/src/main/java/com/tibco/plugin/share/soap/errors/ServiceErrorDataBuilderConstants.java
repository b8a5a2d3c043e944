/*
 * Shared names for the ProcessError document and its JMS header section, consumed by
 * ServiceErrorDataBuilder through implementation of this interface. The String constants hold JMS
 * header names, and the _EN constants wrap them as unqualified element names built with
 * ExpandedName.makeName.
 */
package com.tibco.plugin.share.soap.errors;

import com.tibco.xml.data.primitive.ExpandedName;

public interface ServiceErrorDataBuilderConstants {
	/**Schema elements**/
	public static final String ProcessError="ProcessError";
	/**
	 * errorCode, errorDesc, errorStack and msgData are the children buildErrorNode appends, in the
	 * order errorCode, errorDesc, errorStack, msgData.
	 */
	public static final ExpandedName ERRORCODE = ExpandedName.makeName("errorCode");
	public static final ExpandedName ERRORDESC = ExpandedName.makeName("errorDesc");
	public static final ExpandedName MSGDATA = ExpandedName.makeName("msgData");
	/**
	 * The builder writes transport headers under a literal "MessageHeaders" element rather than
	 * this name.
	 */
	public static final ExpandedName TRANSPORT_HEADERS = ExpandedName.makeName("transportHeaders");
	public static final ExpandedName ATTACHEMENTS = ExpandedName.makeName("attachements");
	public static final ExpandedName ERROR_STACK = ExpandedName.makeName("errorStack");

	public static final ExpandedName NONAMESPACE_EN = null; 
	
	public static final String JMS_REPLY_EVENT_SOURCE = "EventSource";
	/**
	 * These strings match the JMS header field names and serve as the local names of the
	 * JMSHeaders children.
	 */
	public static final String JMS_HEADER_DESTINATION = "JMSDestination";
	public static final String JMS_HEADER_DELIVERY_MODE = "JMSDeliveryMode";
	public static final String JMS_HEADER_MESSAGE_ID = "JMSMessageID";
	public static final String JMS_HEADER_TIMESTAMP = "JMSTimestamp";
	public static final String JMS_HEADER_EXPIRATION = "JMSExpiration";
	public static final String JMS_HEADER_REDELIVERED = "JMSRedelivered";
	public static final String JMS_HEADER_PRIORITY = "JMSPriority";
	public static final String JMS_HEADER_REPLY_TO = "JMSReplyTo";
	public static final String JMS_HEADER_CORRELATION_ID = "JMSCorrelationID";
	public static final String JMS_HEADER_TYPE = "JMSType";

	public static final String JMS_HEADERS = "JMSHeaders";
	/**
	 * Wrapper element that appendHeaders creates for all header fields of one message.
	 */
	public static final ExpandedName JMS_HEADERS_EN = ExpandedName.makeName(JMS_HEADERS);
	public static final ExpandedName JMS_HEADER_DESTINATION_EN = ExpandedName.makeName(JMS_HEADER_DESTINATION);
	public static final ExpandedName JMS_HEADER_DELIVERY_MODE_EN = ExpandedName.makeName(JMS_HEADER_DELIVERY_MODE);
	public static final ExpandedName JMS_HEADER_MESSAGE_ID_EN = ExpandedName.makeName(JMS_HEADER_MESSAGE_ID);
	public static final ExpandedName JMS_HEADER_TIMESTAMP_EN = ExpandedName.makeName(JMS_HEADER_TIMESTAMP);
	public static final ExpandedName JMS_HEADER_EXPIRATION_EN = ExpandedName.makeName(JMS_HEADER_EXPIRATION);
	public static final ExpandedName JMS_HEADER_REDELIVERED_EN = ExpandedName.makeName(JMS_HEADER_REDELIVERED);
	public static final ExpandedName JMS_HEADER_PRIORITY_EN = ExpandedName.makeName(JMS_HEADER_PRIORITY);
	public static final ExpandedName JMS_HEADER_REPLY_TO_EN = ExpandedName.makeName(JMS_HEADER_REPLY_TO);
	public static final ExpandedName JMS_HEADER_CORRELATION_ID_EN = ExpandedName.makeName(JMS_HEADER_CORRELATION_ID);
	public static final ExpandedName JMS_HEADER_TYPE_EN = ExpandedName.makeName(JMS_HEADER_TYPE);

	/**
	 * Built from the same strings as the _EN set, so each one names the same unqualified element;
	 * appendHeaders uses the _EN set.
	 */
	public static final ExpandedName JMS_HEADER_DESTINATION_EN1 = ExpandedName.makeName(JMS_HEADER_DESTINATION);
	public static final ExpandedName JMS_HEADER_DELIVERY_MODE_EN1 = ExpandedName.makeName(JMS_HEADER_DELIVERY_MODE);
	public static final ExpandedName JMS_HEADER_MESSAGE_ID_EN1 = ExpandedName.makeName(JMS_HEADER_MESSAGE_ID);
	public static final ExpandedName JMS_HEADER_TIMESTAMP_EN1 = ExpandedName.makeName(JMS_HEADER_TIMESTAMP);
	public static final ExpandedName JMS_HEADER_EXPIRATION_EN1 = ExpandedName.makeName(JMS_HEADER_EXPIRATION);
	public static final ExpandedName JMS_HEADER_REDELIVERED_EN1 = ExpandedName.makeName(JMS_HEADER_REDELIVERED);
	public static final ExpandedName JMS_HEADER_PRIORITY_EN1 = ExpandedName.makeName(JMS_HEADER_PRIORITY);
	public static final ExpandedName JMS_HEADER_REPLY_TO_EN1 = ExpandedName.makeName(JMS_HEADER_REPLY_TO);
	public static final ExpandedName JMS_HEADER_CORRELATION_ID_EN1 = ExpandedName.makeName(JMS_HEADER_CORRELATION_ID);
	public static final ExpandedName JMS_HEADER_TYPE_EN1 = ExpandedName.makeName(JMS_HEADER_TYPE);

	/**
	 * Returned unchanged by all three key-building methods of the builder.
	 */
	public static final String baseKey= "ServiceResourceType";
}
