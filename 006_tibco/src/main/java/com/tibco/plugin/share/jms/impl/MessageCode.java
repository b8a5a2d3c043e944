/*
 * Defines the JMS plugin's error codes as public static final String constants, each of the form
 * BW-JMS- plus a six-digit number from 100000 to 100068. The class has no methods or mutable
 * state. Callers can name a constant instead of repeating the literal, so each code string is
 * written in just one place. Numbers rise in declaration order but skip two values.
 */
package com.tibco.plugin.share.jms.impl;

/**
 * Each field is a compile-time constant String, so Java copies its value into every class that
 * reads it; after changing a code here, recompile those classes or they keep reporting the old
 * value.
 */
public class MessageCode
{

    // ErrorCodes
    
    public static final String JMS_NO_CONNECTION_REF_ERROR = "BW-JMS-100000";
    /**
     * The sequence skips 100001, so this second constant is 100002 rather than the next integer
     * after the one above.
     */
    public static final String JMS_INVALID_CONNECTION_REF_ERROR = "BW-JMS-100002";     
    public static final String JMS_NO_URL_ERROR = "BW-JMS-100003";
    public static final String JMS_NO_ICF_ERROR = "BW-JMS-100004";
    public static final String JMS_CONNECTION_CREATE_ERROR = "BW-JMS-100005";
    public static final String JMS_ES_RECEIVE_SESSION_CREATE_ERROR = "BW-JMS-100006";
    public static final String JMS_ES_REPLY_PRODUCER_CREATE_ERROR = "BW-JMS-100007";
    /**
     * Constants ending in ERROR1, ERROR2 or ERROR3, such as this queue lookup pair (100008 and
     * 100009), are distinct codes, so each variant of the same operation is reported with its own
     * number.
     */
    public static final String JMS_QUEUE_LOOKUP_ERROR1 = "BW-JMS-100008";
    public static final String JMS_QUEUE_LOOKUP_ERROR2 = "BW-JMS-100009";
    public static final String JMS_JNDI_INIT_ERROR = "BW-JMS-100010";
    public static final String JMS_TOPIC_LOOKUP_ERROR1 = "BW-JMS-100011";
    public static final String JMS_TOPIC_LOOKUP_ERROR2 = "BW-JMS-100012";
    public static final String JMS_DYN_QUEUE_CREATE_ERROR = "BW-JMS-100013";
    public static final String JMS_DYN_TOPIC_CREATE_ERROR = "BW-JMS-100014";
    public static final String JMS_ES_QUEUE_RECEIVER_CREATE_ERROR1 = "BW-JMS-100015";
    public static final String JMS_ES_QUEUE_RECEIVER_CREATE_ERROR2 = "BW-JMS-100016";
    public static final String JMS_ES_TOPIC_SUBSCRIBER_CREATE_ERROR1 = "BW-JMS-100017";
    public static final String JMS_ES_TOPIC_SUBSCRIBER_CREATE_ERROR2 = "BW-JMS-100018";
    public static final String JMS_ES_TOPIC_SUBSCRIBER_CREATE_ERROR3 = "BW-JMS-100019";
    public static final String JMS_ES_MSG_RECEIVE_ERROR = "BW-JMS-100020";    
    public static final String JMS_ES_ON_MSG_ERROR = "BW-JMS-100021";
    public static final String JMS_ES_RECEIVE_MSG_TYPE_MISMATCH_ERROR = "BW-JMS-100022";
    public static final String JMS_RR_REPLY_PARSE_ERROR = "BW-JMS-100023";
    public static final String JMS_CONFIRM_ERROR = "BW-JMS-100024";
    /**
     * The sequence skips 100025 here: the constant declared just above is 100024 and this one is
     * 100026.
     */
    public static final String JMS_INVALID_MSG_TYPE_ERROR = "BW-JMS-100026";
    public static final String JMS_RR_TEMP_QUEUE_CREATE_ERROR = "BW-JMS-100027";
    public static final String JMS_RR_TEMP_TOPIC_CREATE_ERROR = "BW-JMS-100028";
    public static final String JMS_RR_REPLY_RECEIVER_CREATE_ERROR = "BW-JMS-100029";
    public static final String JMS_RR_REQ_SEND_MSG_ERROR = "BW-JMS-100030"; 
    public static final String JMS_RR_UNEXPECTED_ERROR1 = "BW-JMS-100031";
    public static final String JMS_RR_UNEXPECTED_ERROR2 = "BW-JMS-100032";
    public static final String JMS_RR_UNKNOWN_STATE_ERROR = "BW-JMS-100033";
    public static final String JMS_RR_CANCEL_ERROR = "BW-JMS-100034";
    public static final String JMS_RR_NULL_REPLY_ERROR = "BW-JMS-100035";
    public static final String JMS_RR_REQ_SESSION_CREATE_ERROR = "BW-JMS-100036";
    public static final String JMS_RR_REPLY_SESSION_CREATE_ERROR = "BW-JMS-100037";
    /**
     * The SEND_ constants are spread across 100038, 100039 and 100042 with other prefixes in
     * between, so related codes are not in contiguous blocks; search by name, not by numeric
     * range.
     */
    public static final String JMS_SEND_SESSION_CREATE_ERROR = "BW-JMS-100038";
    public static final String JMS_SEND_UNEXPECTED_ERROR = "BW-JMS-100039";
    public static final String JMS_SEND_REPLY_UNEXPECTED_ERROR = "BW-JMS-100040";
    public static final String JMS_RR_SETREADY_ERROR = "BW-JMS-100041";
    public static final String JMS_SEND_MSG_ERROR = "BW-JMS-100042";
    public static final String JMS_RECEIVE_MSG_PARSE_ERROR = "BW-JMS-100043";
    public static final String JMS_SCHEMA_PARSE_ERROR = "BW-JMS-100044";
    public static final String JMS_SCHEMA_PARSE_FATAL_ERROR = "BW-JMS-100045";
    public static final String JMS_SCHEMA_MODEL_ERROR = "BW-JMS-100046";
    public static final String JMS_CONTENT_HANDLER_ERROR1 = "BW-JMS-100047";
    public static final String JMS_CONTENT_HANDLER_ERROR2 = "BW-JMS-100048";
    public static final String JMS_INVALID_PRI_ERROR = "BW-JMS-100049";
    public static final String JMS_INVALID_APP_PROPS_CONFIG_ERROR = "BW-JMS-100050";
    public static final String JMS_INVALID_MSG_SCHEMA_CONFIG_ERROR = "BW-JMS-100051";
    public static final String JMS_INVALID_MSG_TYPE_CONFIG_ERROR = "BW-JMS-100052";
    public static final String JMS_INTERNAL_CONFIG_ERROR = "BW-JMS-100053";
    public static final String JMS_INVALID_INPUT_ERROR = "BW-JMS-100054";
    public static final String JMS_MSG_CREATE_ERROR = "BW-JMS-100055";
    public static final String JMS_NO_MSG_SCHEMA_ERROR = "BW-JMS-100056";
    public static final String JMS_NO_DESTINATION_ERROR = "BW-JMS-100057";
    public static final String JMS_NO_REPLY_TO_ERROR = "BW-JMS-100058";
    public static final String JMS_DIRECT_FACTORY_CREATION_UNSUPPORTED_ERROR = "BW-JMS-100059";
    public static final String JMS_NO_IN_MSG_SCHEMA_ERROR = "BW-JMS-100060";
    public static final String JMS_NO_OUT_MSG_SCHEMA_ERROR = "BW-JMS-100061";
    public static final String JMS_INVALID_IN_MSG_SCHEMA_ERROR = "BW-JMS-100062";
    public static final String JMS_INVALID_OUT_MSG_SCHEMA_ERROR = "BW-JMS-100063";
    public static final String JMS_PASSWORD_DECRYPTION_ERROR = "BW-JMS-100064";
    public static final String JMS_XA_RESOURCE_CREATE_ERROR = "BW-JMS-100065";
    public static final String JMS_JNDI_QUEUE_CREATE_ERROR = "BW-JMS-100066";
    public static final String JMS_UFO_RECOVERY_ERROR = "BW-JMS-100067";
    /**
     * This is the highest code, 100068, and every value above is unique; a constant added later
     * should take an unused number, because two constants sharing a string would be
     * indistinguishable once reported.
     */
    public static final String JMS_DYNA_PROP_ERROR = "BW-JMS-100068";
    
}
