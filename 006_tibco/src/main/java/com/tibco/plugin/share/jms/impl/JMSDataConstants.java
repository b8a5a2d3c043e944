/*
 * Collects the names the JMS plugin code shares, in one interface with no methods. These include
 * resource and activity type keys, XML element and attribute names (as Strings and as ExpandedName
 * objects), XPath locations in the connection schema, resource-bundle keys, message codes, and
 * parallel value and label arrays for choice lists. Every field is implicitly public, static and
 * final, so classes reach them by importing or implementing the interface. Strings set from
 * literals or literal concatenation are compile-time constants that the compiler copies into each
 * user, so changing one means recompiling its users. The ExpandedName fields, the
 * ResourceManager.manager lookups and the arrays are built once, in declaration order, when the
 * interface is first initialized, so such a field can only rely on fields declared above it.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.util.ResourceManager;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * The interface <code>JMSDataConstants</code> defines the constants shared
 * by the JMS plugin resources and activities.
 */
public interface JMSDataConstants {
	/**
	 * PLUGIN_ID and PROTOCOL_JMS hold the same text, so a comparison against either matches the
	 * same value, and a change to one does not reach the other.
	 */
	public static final String PLUGIN_ID = "jms";

	// the xml name of each plugin resource.
	public static final String PROTOCOL_JMS = "jms";
	/**
	 * The extension is stored without a leading dot, so any file name built from it has to supply
	 * the dot itself.
	 */
	public static final String JMS_CONNECTION_FILE_EXTENSION = "sharedjmscon";

	/**
	 * JMS_CXN_TYPE holds the same text as SHARED_CONNECTION_KEY_RESOURCE_TYPE further down. The
	 * type keys split into shared resources under the ae.shared. prefix and activities or event
	 * sources under ae.activities., and most come as one queue key and one topic key.
	 */
	public static final String JMS_CXN_TYPE = "ae.shared.JMSConnectionKey";
	public static final String JMS_PROP_TYPE = "ae.shared.JMSAppPropResource";
	public static final String JMS_QUEUE_ES_TYPE = "ae.activities.JMSQueueEventSource";
	public static final String JMS_TOPIC_ES_TYPE = "ae.activities.JMSTopicEventSource";
	/**
	 * The topic send key uses Publish where the queue key uses Send, so the queue and topic names
	 * cannot be derived from one another by swapping a single word.
	 */
	public static final String JMS_QUEUE_SEND_ACTIVITY_TYPE = "ae.activities.JMSQueueSendActivity";
	public static final String JMS_TOPIC_SEND_ACTIVITY_TYPE = "ae.activities.JMSTopicPublishActivity";
	public static final String JMS_QUEUE_RR_ACTIVITY_TYPE = "ae.activities.JMSQueueRequestReplyActivity";
	public static final String JMS_TOPIC_RR_ACTIVITY_TYPE = "ae.activities.JMSTopicRequestReplyActivity";
	public static final String JMS_QUEUE_SI_ACTIVITY_TYPE = "ae.activities.JMSQueueSignalInActivity";
	public static final String JMS_TOPIC_SI_ACTIVITY_TYPE = "ae.activities.JMSTopicSignalInActivity";
	public static final String JMS_QUEUE_GETMSG_ACTIVITY_TYPE = "ae.activities.JMSQueueGetMessageActivity";
	public static final String JMS_TOPIC_GETMSG_ACTIVITY_TYPE = "ae.activities.JMSTopicGetMessageActivity";

	/**
	 * The reply activity has a single key with no queue or topic variant, unlike the pairs above
	 * it.
	 */
	public static final String JMS_REPLY_ACTIVITY_TYPE = "ae.activities.JMSReplyActivity";

	/** The message string resource bundle name. */
	public static final String JMS_RESOURCE_BUNDLE = "com.tibco.plugin.jms.Resources";
	/** The JMS plugin Exception resource Package. */
	public static final String JMS_MESSAGE_PACKAGE = "com.tibco.plugin.share.jms.impl.MessageCode";

	/** The JMS plugin Exception resource mapping file. */
	public static final String JMS_MAPPING_RESOURCE = "/com/tibco/plugin/share/http/exceptions/MessageCodeMap.xml";

	/** The message string identifier for this plugin */
	public static final String JMS_PLUGIN_MSG = "JMSPLUGIN";

	/**
	 * JMS_SEND_RETRY_COUNT is a dotted property key rather than a schema name, and
	 * JMS_SEND_RETRY_COUNT_DEFAULT is the int value paired with it.
	 */
	public static final String JMS_SEND_RETRY_COUNT = "com.tibco.plugin.jmsSender.retryCount";
	public static final int JMS_SEND_RETRY_COUNT_DEFAULT = 1;

	/**
	 * The name of the plugin schema prefixes.
	 */
	public static final String PREFIX1 = "jms1";
	/**
	 * PREFIX1 and PREFIX2 are two distinct prefix strings, and nothing in this interface binds
	 * either of them to TARGET_NAMESPACE.
	 */
	public static final String PREFIX2 = "jms2";
	/**
	 * The name of the plugin schema namespace.
	 */
	public static final String TARGET_NAMESPACE = "http://www.tibco.com/namespaces/tnt/plugins/jms";

	/**
	 * The JMS resource location.
	 */
	public static final String PLUGIN_SCHEMA = "com/tibco/bw/jms/share/tnt-jms.xsd";

	/**
	 * The Expanded name of reference type
	 */
	public static final ExpandedName SCHEMA_REF_EN = ExpandedName.makeName("ref");

	/**
	 * The PLUGIN version major number
	 */
	public static final int PLUGIN_VERSION_MAJOR = 1;

	/**
	 * The PLUGIN version minor number
	 */
	public static final int PLUGIN_VERSION_MINOR = 0;

	/**
	 * The JMS Exceptions definition file Id
	 */
	public static final String EXP_ID = "jmsExceptions";

	/**
	 * The JMS Exceptions definition file location.
	 */
	public static final String EXP_SCHEMA = "com/tibco/plugin/share/jms/impl/jmsExceptions.xsd";

	/**
	 * The five exception names share the JMS...Exception form and sit next to EXP_ID and
	 * EXP_SCHEMA, which identify the exceptions definition file.
	 */
	public static final String INVALID_INPUT_EXP = "JMSInvalidInputException";
	public static final String MSG_CREATE_EXP = "JMSMessageCreateException";
	public static final String SESSION_CREATE_EXP = "JMSSessionCreateException";
	public static final String SEND_EXP = "JMSSendException";
	public static final String RECV_EXP = "JMSReceiveException";

	/** The prefix for all JMS resource bundle entries on the Designer. */
	public static final String JMS_DISPLAY_PROPERTIES_ROOT = "ae.activities.JMSDisplayProperties.";
	/**
	 * JMS_DISPLAY_PROPERTIES_ROOT2 is JMS_DISPLAY_PROPERTIES_ROOT without its trailing dot, so
	 * users add the dot themselves. For example, ROOT2 + ".Boolean.label" below gives
	 * "ae.activities.JMSDisplayProperties.Boolean.label".
	 */
	public static final String JMS_DISPLAY_PROPERTIES_ROOT2 = "ae.activities.JMSDisplayProperties";

	/**
	 * The labels for the SchemaConfigClasses
	 */
	public static final String ESQC_CLASS = "esQueueConfigClass";
	/**
	 * The labels begin with es for event sources and a for activities. The six input labels cover
	 * the same six message kinds as the six es and six a output labels below, and the constant
	 * names use X where the label text says Simple.
	 */
	public static final String ESTC_CLASS = "esTopicConfigClass";
	public static final String AQSC_CLASS = "aQueueSendConfigClass";
	public static final String AQRRC_CLASS = "aQueueRequestReplyConfigClass";
	public static final String ATPC_CLASS = "aTopicPublishConfigClass";
	public static final String ATRRC_CLASS = "aTopicRequestReplyConfigClass";
	public static final String AXI_CLASS = "aSimpleInputClass";
	public static final String ABI_CLASS = "aBytesInputClass";
	public static final String AMI_CLASS = "aMapInputClass";
	public static final String AOI_CLASS = "aObjectInputClass";
	public static final String ASI_CLASS = "aStreamInputClass";
	public static final String ATI_CLASS = "aTextInputClass";

	public static final String ESXO_CLASS = "esSimpleOutputClass";
	public static final String ESBO_CLASS = "esBytesOutputClass";
	public static final String ESMO_CLASS = "esMapOutputClass";
	public static final String ESOO_CLASS = "esObjectOutputClass";
	public static final String ESSO_CLASS = "esStreamOutputClass";
	public static final String ESTO_CLASS = "esTextOutputClass";

	public static final String AXO_CLASS = "aSimpleOutputClass";
	public static final String ABO_CLASS = "aBytesOutputClass";
	public static final String AMO_CLASS = "aMapOutputClass";
	public static final String AOO_CLASS = "aObjectOutputClass";
	public static final String ASO_CLASS = "aStreamOutputClass";
	public static final String ATO_CLASS = "aTextOutputClass";

	/**
	 * AO_CLASS is the only output label with no message-kind form; its text names an empty output.
	 */
	public static final String AO_CLASS = "aEmptyOutputClass";

	public static final String CK_CLASS = "connectionKeyClass";

	// The connection stuff
	public static final String SHARED_CONNECTION_KEY_RESOURCE_TYPE = "ae.shared.JMSConnectionKey";
	/**
	 * The @-prefixed strings are attribute names in path form. The element names below have no @
	 * and also exist as no-namespace ExpandedName objects, so the attribute and element forms
	 * cannot stand in for one another as lookup keys.
	 */
	public static final String JMS_ATTRIBUTE_NAME = "@name";
	public static final String JMS_ATTRIBUTE_TYPE = "@type";
	public static final String JMS_ATTRIBUTE_VALUE = "@value";
	public static final String JMS_ELEMENT_NAME = "name";
	public static final ExpandedName JMS_ELEMENT_NAME_EN = ExpandedName.makeName(JMS_ELEMENT_NAME);
	public static final String JMS_ELEMENT_TYPE = "type";
	public static final ExpandedName JMS_ELEMENT_TYPE_EN = ExpandedName.makeName(JMS_ELEMENT_TYPE);
	public static final String JMS_ELEMENT_VALUE = "value";
	public static final ExpandedName JMS_ELEMENT_VALUE_EN = ExpandedName.makeName(JMS_ELEMENT_VALUE);
	public static final String JMS_PERMITTED_MESSAGES = "PermittedMessageType";
	public static final ExpandedName JMS_PERMITTED_MESSAGES_EN = ExpandedName.makeName(JMS_PERMITTED_MESSAGES);
	/**
	 * JMS_CONNECTION_REFERENCE has no String twin and is built straight from a literal, as are
	 * ConfigurableHeaders, ApplicationProperties and the schema reference names further down.
	 */
	public static final ExpandedName JMS_CONNECTION_REFERENCE = ExpandedName.makeName("ConnectionReference");
	public static final String JMS_SESSION_ATTRIBUTES = "SessionAttributes";
	public static final ExpandedName JMS_SESSION_ATTRIBUTES_EN = ExpandedName.makeName(JMS_SESSION_ATTRIBUTES);
	public static final String JMS_NAMING_ENVIRONMENT = "NamingEnvironment";
	public static final ExpandedName JMS_NAMING_ENVIRONMENT_EN = ExpandedName.makeName(JMS_NAMING_ENVIRONMENT);
	public static final String JMS_CONNECTION_ATTRIBUTES = "ConnectionAttributes";
	public static final ExpandedName JMS_CONNECTION_ATTRIBUTES_EN = ExpandedName.makeName(JMS_CONNECTION_ATTRIBUTES);
	public static final String JMS_SSL_ENVIRONMENT = "ssl";
	/**
	 * This is the only connection element here placed in a namespace. The XPath string USE_SSL
	 * further down spells the same element in {namespace}local form, so the namespace text has to
	 * change in both places together.
	 */
	public static final ExpandedName JMS_SSL_ENVIRONMENT_EN = ExpandedName
			.makeName("http://www.tibco.com/xmlns/aemeta/services/2002", JMS_SSL_ENVIRONMENT);
	public static final ExpandedName JMS_CONFIG_HEADERS = ExpandedName.makeName("ConfigurableHeaders");
	public static final String JMS_SCHEMA_TEXT = "schemaText";
	public static final ExpandedName JMS_SCHEMA_TEXT_EN = ExpandedName.makeName(JMS_SCHEMA_TEXT);
	public static final String JMS_DATA_STRING = "DataxsdString";
	public static final ExpandedName JMS_DATA_STRING_EN = ExpandedName.makeName(JMS_DATA_STRING);

	/**
	 * The in and out data names differ from JMS_DATA_STRING only by their In and Out prefixes, and
	 * each has a no-namespace ExpandedName twin.
	 */
	public static final String JMS_INDATA_STRING = "InDataxsdString";
	public static final ExpandedName JMS_INDATA_STRING_EN = ExpandedName.makeName(JMS_INDATA_STRING);
	public static final String JMS_OUTDATA_STRING = "OutDataxsdString";
	public static final ExpandedName JMS_OUTDATA_STRING_EN = ExpandedName.makeName(JMS_OUTDATA_STRING);

	/**
	 * The local name here equals the String JMS_PROPERTY_APPL_DEFINED. Both this name and the
	 * out-message name below carry no namespace.
	 */
	public static final ExpandedName JMS_APPLICATION_PROPERTIES = ExpandedName.makeName("ApplicationProperties");

	public static final ExpandedName JMS_APPLICATION_PROPERTIES_OUT_QN = ExpandedName
			.makeName("ApplicationPropertiesOutMessage");

	/**
	 * This is built from its own literal rather than from JMS_REPLY_EVENT_SOURCE further down,
	 * which holds the same text, so editing one leaves the other unchanged.
	 */
	public static final ExpandedName JMS_REPLY_EVENT_SOURCE_EN = ExpandedName.makeName("EventSource");

	/**
	 * JMS_USE_XACF holds the same text as USE_XACF among the XPath strings below.
	 */
	public static final String JMS_USE_XACF = "UseXACF";
	public static final ExpandedName JMS_USE_XACF_EN = ExpandedName.makeName(JMS_USE_XACF);
	public static final String JMS_USE_JNDI = "UseJNDI";
	public static final ExpandedName JMS_USE_JNDI_EN = ExpandedName.makeName(JMS_USE_JNDI);
	public static final String JMS_JNDI_CONFIG = "JNDIConfiguration";
	public static final ExpandedName JMS_JNDI_CONFIG_EN = ExpandedName.makeName(JMS_JNDI_CONFIG);
	/**
	 * These naming-environment local names reappear, joined to a NamingEnvironment/ parent, in the
	 * XPath strings near the end of the interface, so renaming one here changes both forms.
	 */
	public static final String JMS_NAMING_INITIAL_CONTEXT_FACTORY = "NamingInitialContextFactory";
	public static final ExpandedName JMS_NAMING_INITIAL_CONTEXT_FACTORY_EN = ExpandedName
			.makeName(JMS_NAMING_INITIAL_CONTEXT_FACTORY);
	public static final String JMS_PROVIDER_URL = "ProviderURL";
	public static final ExpandedName JMS_PROVIDER_URL_EN = ExpandedName.makeName(JMS_PROVIDER_URL);
	public static final String JMS_NAMING_URL = "NamingURL";
	public static final ExpandedName JMS_NAMING_URL_EN = ExpandedName.makeName(JMS_NAMING_URL);
	public static final String JMS_NAMING_PRINCIPAL = "NamingPrincipal";
	public static final ExpandedName JMS_NAMING_PRINCIPAL_EN = ExpandedName.makeName(JMS_NAMING_PRINCIPAL);
	public static final String JMS_NAMING_CREDENTIAL = "NamingCredential";
	public static final ExpandedName JMS_NAMING_CREDENTIAL_EN = ExpandedName.makeName(JMS_NAMING_CREDENTIAL);
	public static final String JMS_NAMING_MAP_ENTRY = "NamingMapEntry";
	public static final ExpandedName JMS_NAMING_MAP_ENTRY_EN = ExpandedName.makeName(JMS_NAMING_MAP_ENTRY);
	/**
	 * The topic and queue factory names are stored as TopicFactoryName and QueueFactoryName, which
	 * do not start with the Naming prefix that their constant names carry.
	 */
	public static final String JMS_NAMING_TOPIC_FACTORY = "TopicFactoryName";
	public static final ExpandedName JMS_NAMING_TOPIC_FACTORY_EN = ExpandedName.makeName(JMS_NAMING_TOPIC_FACTORY);
	public static final String JMS_NAMING_QUEUE_FACTORY = "QueueFactoryName";
	public static final ExpandedName JMS_NAMING_QUEUE_FACTORY_EN = ExpandedName.makeName(JMS_NAMING_QUEUE_FACTORY);
	public static final String JMS_USE_SSL = "useSsl";
	public static final ExpandedName JMS_USE_SSL_EN = ExpandedName.makeName(JMS_USE_SSL);

	public static final String JMS_REPLY_EVENT_SOURCE = "EventSource";

	/** The JMS Headers available to set. */
	public static final String JMS_HEADER_DESTINATION = "JMSDestination";
	/**
	 * These ten strings are the standard javax.jms message header names. Each one gets a
	 * namespaced ExpandedName and a no-namespace ExpandedName below.
	 */
	public static final String JMS_HEADER_DELIVERY_MODE = "JMSDeliveryMode";
	public static final String JMS_HEADER_MESSAGE_ID = "JMSMessageID";
	public static final String JMS_HEADER_TIMESTAMP = "JMSTimestamp";
	public static final String JMS_HEADER_EXPIRATION = "JMSExpiration";
	public static final String JMS_HEADER_REDELIVERED = "JMSRedelivered";
	public static final String JMS_HEADER_PRIORITY = "JMSPriority";
	public static final String JMS_HEADER_REPLY_TO = "JMSReplyTo";
	public static final String JMS_HEADER_CORRELATION_ID = "JMSCorrelationID";
	public static final String JMS_HEADER_TYPE = "JMSType";

	/**
	 * The _EN forms place each header in TARGET_NAMESPACE, while the _EN1 forms further down have
	 * the same local name and no namespace. An element has to be looked up with the form it was
	 * created with, since the two names differ in namespace.
	 */
	public static final ExpandedName JMS_HEADER_DESTINATION_EN = ExpandedName.makeName(
			TARGET_NAMESPACE, JMS_HEADER_DESTINATION);
	public static final ExpandedName JMS_HEADER_DELIVERY_MODE_EN = ExpandedName.makeName(
			TARGET_NAMESPACE, JMS_HEADER_DELIVERY_MODE);
	public static final ExpandedName JMS_HEADER_MESSAGE_ID_EN = ExpandedName.makeName(
			TARGET_NAMESPACE, JMS_HEADER_MESSAGE_ID);
	public static final ExpandedName JMS_HEADER_TIMESTAMP_EN = ExpandedName.makeName(
			TARGET_NAMESPACE, JMS_HEADER_TIMESTAMP);
	public static final ExpandedName JMS_HEADER_EXPIRATION_EN = ExpandedName.makeName(
			TARGET_NAMESPACE, JMS_HEADER_EXPIRATION);
	public static final ExpandedName JMS_HEADER_REDELIVERED_EN = ExpandedName.makeName(
			TARGET_NAMESPACE, JMS_HEADER_REDELIVERED);
	public static final ExpandedName JMS_HEADER_PRIORITY_EN = ExpandedName.makeName(TARGET_NAMESPACE,
			JMS_HEADER_PRIORITY);
	public static final ExpandedName JMS_HEADER_REPLY_TO_EN = ExpandedName.makeName(TARGET_NAMESPACE,
			JMS_HEADER_REPLY_TO);
	public static final ExpandedName JMS_HEADER_CORRELATION_ID_EN = ExpandedName.makeName(
			TARGET_NAMESPACE, JMS_HEADER_CORRELATION_ID);
	public static final ExpandedName JMS_HEADER_TYPE_EN = ExpandedName.makeName(TARGET_NAMESPACE,
			JMS_HEADER_TYPE);

	/** The JMS Headers available to set, without namespace. */
	public static final ExpandedName JMS_HEADER_DESTINATION_EN1 = ExpandedName.makeName(JMS_HEADER_DESTINATION);
	public static final ExpandedName JMS_HEADER_DELIVERY_MODE_EN1 = ExpandedName.makeName(JMS_HEADER_DELIVERY_MODE);
	public static final ExpandedName JMS_HEADER_MESSAGE_ID_EN1 = ExpandedName.makeName(JMS_HEADER_MESSAGE_ID);
	public static final ExpandedName JMS_HEADER_TIMESTAMP_EN1 = ExpandedName.makeName(JMS_HEADER_TIMESTAMP);
	public static final ExpandedName JMS_HEADER_EXPIRATION_EN1 = ExpandedName.makeName(JMS_HEADER_EXPIRATION);
	public static final ExpandedName JMS_HEADER_REDELIVERED_EN1 = ExpandedName.makeName(JMS_HEADER_REDELIVERED);
	public static final ExpandedName JMS_HEADER_PRIORITY_EN1 = ExpandedName.makeName(JMS_HEADER_PRIORITY);
	public static final ExpandedName JMS_HEADER_REPLY_TO_EN1 = ExpandedName.makeName(JMS_HEADER_REPLY_TO);
	public static final ExpandedName JMS_HEADER_CORRELATION_ID_EN1 = ExpandedName
			.makeName(JMS_HEADER_CORRELATION_ID);
	public static final ExpandedName JMS_HEADER_TYPE_EN1 = ExpandedName.makeName(JMS_HEADER_TYPE);

	/**
	 * These are the group element names for headers, standard properties and user properties. The
	 * user group is stored as OtherProperties, not UserProperties.
	 */
	public static final String JMS_HEADERS = "JMSHeaders";
	public static final ExpandedName JMS_HEADERS_EN = ExpandedName.makeName(JMS_HEADERS);
	public static final String JMS_PROPERTIES = "JMSProperties";
	public static final ExpandedName JMS_PROPERTIES_EN = ExpandedName.makeName(JMS_PROPERTIES);
	public static final String JMS_USER_PROPERTIES = "OtherProperties";
	public static final ExpandedName JMS_USER_PROPERTIES_EN = ExpandedName.makeName(JMS_USER_PROPERTIES);
	/**
	 * Each dynamic property entry is read through the name, type and value names below. These
	 * share their local names with JMS_ELEMENT_NAME_EN, JMS_ELEMENT_TYPE_EN and
	 * JMS_ELEMENT_VALUE_EN, and like them carry no namespace.
	 */
	public static final String JMS_DYNAMIC_PROPERTIES = "DynamicProperties";
	public static final ExpandedName JMS_DYNAMIC_PROPERTIES_EN = ExpandedName.makeName(JMS_DYNAMIC_PROPERTIES);
	public static final String JMS_DYNA_PROP = "property";
	public static final String JMS_DYNA_PROP_NAME = "name";
	public static final ExpandedName JMS_DYNA_PROP_NAME_EN = ExpandedName.makeName(JMS_DYNA_PROP_NAME);
	public static final String JMS_DYNA_PROP_TYPE = "type";
	public static final ExpandedName JMS_DYNA_PROP_TYPE_EN = ExpandedName.makeName(JMS_DYNA_PROP_TYPE);
	public static final String JMS_DYNA_PROP_VALUE = "value";
	public static final ExpandedName JMS_DYNA_PROP_VALUE_EN = ExpandedName.makeName(JMS_DYNA_PROP_VALUE);

	/** Other config items */
	public static final String JMS_CONFIG = "config";
	/**
	 * CONFIG_EN drops the JMS_ prefix that its String twin JMS_CONFIG keeps.
	 */
	public static final ExpandedName CONFIG_EN = ExpandedName.makeName(JMS_CONFIG);
	public static final String JMS_REQUEST_TIMEOUT = "requestTimeout";
	public static final ExpandedName JMS_REQUEST_TIMEOUT_EN = ExpandedName.makeName(JMS_REQUEST_TIMEOUT);
	public static final String JMS_DEST_QUEUE = "destinationQueue";
	public static final ExpandedName JMS_DEST_QUEUE_EN = ExpandedName.makeName(JMS_DEST_QUEUE);
	public static final String JMS_DEST_TOPIC = "destinationTopic";
	public static final ExpandedName JMS_DEST_TOPIC_EN = ExpandedName.makeName(JMS_DEST_TOPIC);
	public static final String JMS_REPLY_TO_QUEUE = "replyToQueue";
	public static final ExpandedName JMS_REPLY_TO_QUEUE_EN = ExpandedName.makeName(JMS_REPLY_TO_QUEUE);
	public static final String JMS_REPLY_TO_TOPIC = "replyToTopic";
	public static final ExpandedName JMS_REPLY_TO_TOPIC_EN = ExpandedName.makeName(JMS_REPLY_TO_TOPIC);
	public static final String JMS_TIMEOUT = "timeout";
	public static final ExpandedName JMS_TIMEOUT_EN = ExpandedName.makeName(JMS_TIMEOUT);
	/**
	 * JMS_SELECTOR holds the same text as JMS_ATTRIBUTE_SELECTOR in the session attribute block
	 * below.
	 */
	public static final String JMS_SELECTOR = "selector";
	public static final ExpandedName JMS_SELECTOR_EN = ExpandedName.makeName(JMS_SELECTOR);

	/* JMSX and provider-specific property names */
	public static final String JMS_PROPERTY_USER_ID = "JMSXUserID";
	/**
	 * These are the standard JMSX property names. Of them, only the group id and group sequence
	 * also get ExpandedName forms.
	 */
	public static final String JMS_PROPERTY_APP_ID = "JMSXAppID";
	public static final String JMS_PROPERTY_PRODUCER_TX_ID = "JMSXProducerTXID";
	public static final String JMS_PROPERTY_CONSUMER_TX_ID = "JMSXConsumerTXID";
	public static final String JMS_PROPERTY_RCV_TIMESTAMP = "JMSXRcvTimestamp";
	public static final String JMS_PROPERTY_DELIVERY_COUNT = "JMSXDeliveryCount";
	public static final String JMS_PROPERTY_GROUP_ID = "JMSXGroupID";
	public static final ExpandedName JMS_PROPERTY_GROUP_ID_EN = ExpandedName.makeName(JMS_PROPERTY_GROUP_ID);
	/**
	 * For the group id and group sequence the suffixes run the other way from the headers: _EN has
	 * no namespace and _EN1 is in TARGET_NAMESPACE. Take care when pairing them with header names.
	 */
	public static final ExpandedName JMS_PROPERTY_GROUP_ID_EN1 = ExpandedName.makeName(TARGET_NAMESPACE,
			JMS_PROPERTY_GROUP_ID);
	public static final String JMS_PROPERTY_GROUP_SEQ = "JMSXGroupSeq";
	public static final ExpandedName JMS_PROPERTY_GROUP_SEQ_EN = ExpandedName.makeName(JMS_PROPERTY_GROUP_SEQ);
	public static final ExpandedName JMS_PROPERTY_GROUP_SEQ_EN1 = ExpandedName.makeName(TARGET_NAMESPACE,
			JMS_PROPERTY_GROUP_SEQ);
	public static final String JMS_PROPERTY_VENDOR_DEFINED = "JMS_VendorDefined";
	public static final String JMS_PROPERTY_APPL_DEFINED = "ApplicationProperties";
	/**
	 * These two provider-specific names use the JMS_ prefix form. Only the compressed one has an
	 * ExpandedName form.
	 */
	public static final String JMS_PROPERTY_RENDEZVOUS = "JMS_TIBCO_MSG_EXT";
	public static final String JMS_PROPERTY_COMPRESSED = "JMS_TIBCO_COMPRESS";
	public static final ExpandedName JMS_PROPERTY_COMPRESSED_EN = ExpandedName
			.makeName(JMS_PROPERTY_COMPRESSED);
	/**
	 * The schema reference and root element names come in two pairs, a TIBCO_TNT_ pair and an
	 * RR_incoming_ pair. In each pair the reference exists only as an ExpandedName; the root
	 * element is a String, and only the TIBCO_TNT_ root also has an ExpandedName twin.
	 */
	public static final ExpandedName TIBCO_PROPERTY_SCHEMA_REF = ExpandedName
			.makeName("TIBCO_TNT_schema_reference");
	public static final String TIBCO_PROPERTY_ROOT_ELEMENT = "TIBCO_TNT_root_element";
	public static final ExpandedName TIBCO_PROPERTY_ROOT_ELEMENT_EN = ExpandedName
			.makeName(TIBCO_PROPERTY_ROOT_ELEMENT);
	public static final ExpandedName TIBCO_RR_SCHEMA_REF = ExpandedName.makeName("RR_incoming_schema_reference");
	public static final String TIBCO_RR_ROOT_ELEMENT = "RR_incoming_root_element";

	/**
	 * Of these three message part names, only Body has an ExpandedName form.
	 */
	public static final String JMS_MESSAGE_HEADERS = "MessageHeaders";
	public static final String JMS_MESSAGE_PROPERTIES = "MessageProperties";
	public static final String JMS_MESSAGE_BODY = "Body";
	public static final ExpandedName JMS_MESSAGE_BODY_EN = ExpandedName.makeName(JMS_MESSAGE_BODY);

	// outcoming data headers
	public static final String JMS_TRANSMIT_PROPERTIES = "JmsTransmitProperties";
	/**
	 * The entry and map element names are plain Strings with no ExpandedName twins.
	 */
	public static final String JMS_ELEMENT_ENTRY = "entry";
	public static final String JMS_ELEMENT_MAP = "map";
	public static final String JMS_ELEMENT_MESSAGE_ID = "MessageID";
	/**
	 * MessageID is placed in TARGET_NAMESPACE, unlike most element names here, which carry no
	 * namespace.
	 */
	public static final ExpandedName JMS_ELEMENT_MESSAGE_ID_EN = ExpandedName.makeName(TARGET_NAMESPACE,
			JMS_ELEMENT_MESSAGE_ID);

	public static final String JMS_ELEMENT_ERROR = "Error";
	public static final String JMS_ELEMENT_WARNING = "Warning";
	public static final String JMS_ATTRIBUTE_ACKNOWLEDGED = "@Acknowledged";
	public static final String JMS_ELEMENT_RESPONSE = "Response";

	// The connection attributes
	public static final String JMS_ATTRIBUTE_USERNAME = "username";
	/**
	 * These connection attribute local names reappear after a ConnectionAttributes/ parent in the
	 * XPath strings further down.
	 */
	public static final ExpandedName JMS_ATTRIBUTE_USERNAME_EN = ExpandedName.makeName(JMS_ATTRIBUTE_USERNAME);
	public static final String JMS_ATTRIBUTE_PASSWORD = "password";
	public static final ExpandedName JMS_ATTRIBUTE_PASSWORD_EN = ExpandedName.makeName(JMS_ATTRIBUTE_PASSWORD);
	public static final String JMS_ATTRIBUTE_AUTOGEN_CLIENT_ID = "autoGenClientID";
	public static final ExpandedName JMS_ATTRIBUTE_AUTOGEN_CLIENT_ID_EN = ExpandedName
			.makeName(JMS_ATTRIBUTE_AUTOGEN_CLIENT_ID);
	public static final String JMS_ATTRIBUTE_CLIENT_ID = "clientID";
	public static final ExpandedName JMS_ATTRIBUTE_CLIENT_ID_EN = ExpandedName.makeName(JMS_ATTRIBUTE_CLIENT_ID);
	public static final String JMS_ATTRIBUTE_USE_UFO = "useUFO";
	public static final ExpandedName JMS_ATTRIBUTE_USE_UFO_EN = ExpandedName.makeName(JMS_ATTRIBUTE_USE_UFO);
	/**
	 * ADM_FACTORY_SSL_PASSWORD further down reuses this name with no parent path, unlike the other
	 * connection attribute paths.
	 */
	public static final String JMS_ADM_FACTORY_SSL_PASSWORD = "AdmFactorySslPassword";
	public static final ExpandedName JMS_ADM_FACTORY_SSL_PASSWORD_EN = ExpandedName
			.makeName(JMS_ADM_FACTORY_SSL_PASSWORD);

	// The connection session
	public static final String JMS_ATTRIBUTE_TRANSACTED = "transacted";
	public static final ExpandedName JMS_ATTRIBUTE_TRANSACTED_EN = ExpandedName.makeName(JMS_ATTRIBUTE_TRANSACTED);
	public static final String JMS_ATTRIBUTE_ACKNOWLEDGE_MODE = "acknowledgeMode";
	/**
	 * Topic signal-in activities have their own acknowledge mode name, separate from
	 * acknowledgeMode, and both names have ExpandedName twins.
	 */
	public static final String JMS_ATTRIBUTE_TOPIC_SI_ACKNOWLEDGE_MODE = "topicSIacknowledgeMode";
	public static final ExpandedName JMS_ATTRIBUTE_ACKNOWLEDGE_MODE_EN = ExpandedName
			.makeName(JMS_ATTRIBUTE_ACKNOWLEDGE_MODE);
	public static final ExpandedName JMS_ATTRIBUTE_TOPIC_SI_ACKNOWLEDGE_MODE_EN = ExpandedName
			.makeName(JMS_ATTRIBUTE_TOPIC_SI_ACKNOWLEDGE_MODE);
	public static final String JMS_ATTRIBUTE_DESTINATION = "destination";
	public static final ExpandedName JMS_ATTRIBUTE_DESTINATION_EN = ExpandedName.makeName(JMS_ATTRIBUTE_DESTINATION);
	public static final String JMS_ATTRIBUTE_SELECTOR = "selector";
	public static final ExpandedName JMS_ATTRIBUTE_SELECTOR_EN = ExpandedName.makeName(JMS_ATTRIBUTE_SELECTOR);
	public static final String JMS_ATTRIBUTE_MAX_SESSIONS = "maxSessions";
	public static final ExpandedName JMS_ATTRIBUTE_MAX_SESSIONS_EN = ExpandedName
			.makeName(JMS_ATTRIBUTE_MAX_SESSIONS);
	public static final String JMS_ATTRIBUTE_RECEIVER_TIMEOUT = "receiverTimeout";
	public static final ExpandedName JMS_ATTRIBUTE_RECEIVER_TIMEOUT_EN = ExpandedName
			.makeName(JMS_ATTRIBUTE_RECEIVER_TIMEOUT);
	/**
	 * The durable, subscriptionName and noLocal names each come with a no-namespace ExpandedName,
	 * like the other session attributes in this block.
	 */
	public static final String JMS_ATTRIBUTE_DURABLE = "durable";
	public static final ExpandedName JMS_ATTRIBUTE_DURABLE_EN = ExpandedName.makeName(JMS_ATTRIBUTE_DURABLE);
	public static final String JMS_ATTRIBUTE_SUB_NAME = "subscriptionName";
	public static final ExpandedName JMS_ATTRIBUTE_SUB_NAME_EN = ExpandedName.makeName(JMS_ATTRIBUTE_SUB_NAME);
	public static final String JMS_ATTRIBUTE_NO_LOCAL = "noLocal";
	public static final ExpandedName JMS_ATTRIBUTE_NO_LOCAL_EN = ExpandedName.makeName(JMS_ATTRIBUTE_NO_LOCAL);

	/** Browse Button constants */
	public static final String JMS_BROWSE_BUTTON_LABEL = "BrowseButton";
	/**
	 * Browse and BrowseReplyTo are two different command strings, so a handler can tell the
	 * destination browse from the reply-to browse by comparing the command text.
	 */
	public static final String JMS_BROWSE_BUTTON_ACTION_CMD = "Browse";
	public static final String JMS_BROWSE_RESULTS_LABEL = "BrowseResults";
	/**
	 * These keys write out the JMS_DISPLAY_PROPERTIES_ROOT text instead of concatenating it, so a
	 * change to the root does not follow here. The BusyWait and Error keys extend BROWSE_PREFIX by
	 * .BusyWait and .Error.
	 */
	public static final String BROWSE_PREFIX = "ae.activities.JMSDisplayProperties.BrowseButton";
	public static final String BROWSE_BUSYWAIT_PREFIX = "ae.activities.JMSDisplayProperties.BrowseButton.BusyWait";
	public static final String BROWSE_ERROR_PREFIX = "ae.activities.JMSDisplayProperties.BrowseButton.Error";
	public static final String BROWSE_RESULTS_PREFIX = "ae.activities.JMSDisplayProperties.BrowseResults";
	public static final String JMS_REPLYTO_BROWSE_BUTTON_ACTION_CMD = "BrowseReplyTo";

	/**
	 * The XPath strings below write "/" inline instead of using XPATH_SEPARATOR.
	 */
	public static final String XPATH_SEPARATOR = "/";

	/** The JMS message types. */
	public static final String JMS_MSG_TYPE_SIMPLE = "Simple";
	/**
	 * Several message type values contain spaces, such as "Object Ref" and "XML Text", so
	 * comparisons have to match the exact text, including case and spaces.
	 */
	public static final String JMS_MSG_TYPE_BYTES = "Bytes";
	public static final String JMS_MSG_TYPE_MAP = "Map";
	public static final String JMS_MSG_TYPE_OBJECT = "Object";
	public static final String JMS_MSG_TYPE_NEW_OBJECT = "Object Ref";
	public static final String JMS_MSG_TYPE_STREAM = "Stream";
	public static final String JMS_MSG_TYPE_TEXT = "Text";
	public static final String JMS_MSG_TYPE_XML_TEXT = "XML Text";

	/**
	 * Inline and Shared are the two JNDI configuration choices, compared as exact capitalized
	 * text.
	 */
	public static final String JNDI_CONFIG_INLINE = "Inline";
	public static final String JNDI_CONFIG_SHARED = "Shared";

	/** The JMS Type choices. */
	public static final String JMS_TYPE_BOOLEAN = "boolean";
	/**
	 * The plural names are array types. Only bytes appears in JMS_MAP_TYPES, while shorts, ints,
	 * longs, floats and doubles appear only in JMS_EXT_MAP_TYPES.
	 */
	public static final String JMS_TYPE_BYTE = "byte";
	public static final String JMS_TYPE_BYTE_ARRAY = "bytes";
	public static final String JMS_TYPE_SHORT = "short";
	public static final String JMS_TYPE_SHORT_ARRAY = "shorts";
	public static final String JMS_TYPE_CHAR = "char";
	public static final String JMS_TYPE_INT = "int";
	public static final String JMS_TYPE_INTEGER = "integer";
	public static final String JMS_TYPE_INT_ARRAY = "ints";
	public static final String JMS_TYPE_LONG = "long";
	public static final String JMS_TYPE_LONG_ARRAY = "longs";
	public static final String JMS_TYPE_FLOAT = "float";
	public static final String JMS_TYPE_FLOAT_ARRAY = "floats";
	public static final String JMS_TYPE_DOUBLE = "double";
	public static final String JMS_TYPE_DOUBLE_ARRAY = "doubles";
	public static final String JMS_TYPE_STRING = "string";
	public static final String JMS_TYPE_BINARY = "binary";
	public static final String JMS_TYPE_DECIMAL = "decimal";
	public static final String JMS_TYPE_DATETIME = "dateTime";

	/** The display labels of the JMS Type choices. */
	public static final String JMS_TYPE_DISPLAY_BOOLEAN = ResourceManager.manager
			.getString(JMS_DISPLAY_PROPERTIES_ROOT2 + ".Boolean.label");
	/**
	 * Each label is fetched from the resource bundle when the interface initializes, using keys of
	 * the form ROOT2 + ".<Type>.label". There are nine labels, matching the nine entries of
	 * JMS_PROPERTY_TYPES.
	 */
	public static final String JMS_TYPE_DISPLAY_BYTE = ResourceManager.manager
			.getString(JMS_DISPLAY_PROPERTIES_ROOT2 + ".Byte.label");
	public static final String JMS_TYPE_DISPLAY_SHORT = ResourceManager.manager
			.getString(JMS_DISPLAY_PROPERTIES_ROOT2 + ".Short.label");
	public static final String JMS_TYPE_DISPLAY_CHAR = ResourceManager.manager.getString(JMS_DISPLAY_PROPERTIES_ROOT2
			+ ".Char.label");
	public static final String JMS_TYPE_DISPLAY_INT = ResourceManager.manager
			.getString(JMS_DISPLAY_PROPERTIES_ROOT2 + ".Int.label");
	public static final String JMS_TYPE_DISPLAY_LONG = ResourceManager.manager
			.getString(JMS_DISPLAY_PROPERTIES_ROOT2 + ".Long.label");
	public static final String JMS_TYPE_DISPLAY_FLOAT = ResourceManager.manager
			.getString(JMS_DISPLAY_PROPERTIES_ROOT2 + ".Float.label");
	public static final String JMS_TYPE_DISPLAY_DOUBLE = ResourceManager.manager
			.getString(JMS_DISPLAY_PROPERTIES_ROOT2 + ".Double.label");
	public static final String JMS_TYPE_DISPLAY_STRING = ResourceManager.manager
			.getString(JMS_DISPLAY_PROPERTIES_ROOT2 + ".String.label");

	/** The JMS Delivery Types. */
	public static final String JMS_DELIVERY_MODE_PERSISTENT = "PERSISTENT";
	/**
	 * JMS_DELIVERY_MODES below lists the persistent, non-persistent and reliable strings in that
	 * order. The no-acknowledge string here is not among its entries.
	 */
	public static final String JMS_DELIVERY_MODE_NON_PERSISTENT = "NON_PERSISTENT";
	public static final String JMS_DELIVERY_MODE_RELIABLE = "RELIABLE_DELIVERY";
	public static final String JMS_DELIVERY_MODE_NO_ACK = "NO_ACKNOWLEDGE";

	/** The JMS Acknowledge Types. */
	public static final String JMS_ACK_MODE_AUTO = "Auto";
	/**
	 * The Dups OK label contains a space, and this label list pairs by index with JMS_ACK_MODES
	 * below, whose entries "1", "2" and "3" match the javax.jms Session acknowledge values for
	 * auto, client and dups-ok.
	 */
	public static final String JMS_ACK_MODE_CLIENT = "Client";
	public static final String JMS_ACK_MODE_DUPS_OK = "Dups OK";
	public static final String JMS_FAKE_FIELD = "fake";

	/**
	 * These acknowledge values are ints, while JMS_ACK_MODES holds Strings, so comparing the two
	 * needs a conversion first. The values 4, 5, 23 and 24 all lie outside the 1 to 3 range of
	 * that array.
	 */
	public static final int TRANSACTIONAL_ACKNOWLEDGE = 4;
	public static final int JMS_ACK_MODE_TIBEMS_EXPLICIT_VALUE = 23;
	public static final int JMS_ACK_MODE_TIBEMS_EXPLICIT_DUPS_OK_VALUE = 24;
	public static final int LOCAL_TRANSACTIONAL_ACKNOWLEDGE = 5;	

	/** The JMS destination types. */
	public static final String DESTINATION_TYPE_QUEUE = "Queue";
	/**
	 * Queue and Topic are the two destination type values, compared as exact capitalized text.
	 */
	public static final String DESTINATION_TYPE_TOPIC = "Topic";

	/** The JMS transaction override check box. */
	public static final String JMS_OVERRIDE_TX = "OverrideTransaction";
	/**
	 * The transaction override choice has both a String name and a no-namespace ExpandedName.
	 */
	public static final ExpandedName JMS_OVERRIDE_TX_EN = ExpandedName.makeName(JMS_OVERRIDE_TX);

	public static final String[] JMS_DELIVERY_MODES = { JMS_DELIVERY_MODE_PERSISTENT,
			JMS_DELIVERY_MODE_NON_PERSISTENT, JMS_DELIVERY_MODE_RELIABLE, };

	public static final String JMS_TIBCO_EXCLUSIVE = " (TIBCO JMS only)";

	/**
	 * The two delivery-mode arrays are parallel by index. The third display entry is the stored
	 * value with JMS_TIBCO_EXCLUSIVE (which begins with a space) appended, so a label chosen from
	 * a list maps back to its stored value by index, not by text. For example, index 2 stores
	 * RELIABLE_DELIVERY but shows RELIABLE_DELIVERY plus that suffix.
	 */
	public static final String[] JMS_DELIVERY_MODES_FOR_DISPLAY = { JMS_DELIVERY_MODE_PERSISTENT,
			JMS_DELIVERY_MODE_NON_PERSISTENT, JMS_DELIVERY_MODE_RELIABLE + JMS_TIBCO_EXCLUSIVE, };

	/** The Acknowledge Mode values. */
	public static final Object[] JMS_ACK_MODES = { "1", "2", "3" };

	/** The Acknowledge Mode display labels. */
	public static final String[] JMS_ACK_MODES_FOR_DISPLAY = { JMS_ACK_MODE_AUTO, JMS_ACK_MODE_CLIENT,
			JMS_ACK_MODE_DUPS_OK, };

	/** The message property type choices. */
	public static final String[] JMS_PROPERTY_TYPES = { JMS_TYPE_BOOLEAN, JMS_TYPE_BYTE, JMS_TYPE_SHORT,
			JMS_TYPE_CHAR, JMS_TYPE_INT, JMS_TYPE_LONG, JMS_TYPE_FLOAT, JMS_TYPE_DOUBLE, JMS_TYPE_STRING, };

	/**
	 * This array pairs by index with JMS_PROPERTY_TYPES, nine entries each in the same order, so
	 * index 8 gives string and its label. It is declared after the display labels it reads, which
	 * are set at interface initialization and would still be null if read from an earlier field.
	 */
	public static final String[] JMS_PROPERTY_DISPLAY_TYPES = { JMS_TYPE_DISPLAY_BOOLEAN, JMS_TYPE_DISPLAY_BYTE,
			JMS_TYPE_DISPLAY_SHORT, JMS_TYPE_DISPLAY_CHAR, JMS_TYPE_DISPLAY_INT, JMS_TYPE_DISPLAY_LONG,
			JMS_TYPE_DISPLAY_FLOAT, JMS_TYPE_DISPLAY_DOUBLE, JMS_TYPE_DISPLAY_STRING };

	/** The map message type choices. */
	public static final String[] JMS_MAP_TYPES = { JMS_TYPE_BOOLEAN, JMS_TYPE_BYTE, JMS_TYPE_BYTE_ARRAY,
			JMS_TYPE_SHORT, JMS_TYPE_CHAR, JMS_TYPE_INT, JMS_TYPE_LONG, JMS_TYPE_FLOAT, JMS_TYPE_DOUBLE,
			JMS_TYPE_STRING, };

	/**
	 * JMS_MAP_TYPES has ten entries with bytes as its only array type. JMS_EXT_MAP_TYPES has
	 * fifteen, placing shorts, ints, longs, floats and doubles right after their single forms.
	 */
	public static final String[] JMS_EXT_MAP_TYPES = { JMS_TYPE_BOOLEAN, JMS_TYPE_BYTE, JMS_TYPE_BYTE_ARRAY,
			JMS_TYPE_SHORT, JMS_TYPE_SHORT_ARRAY, JMS_TYPE_CHAR, JMS_TYPE_INT, JMS_TYPE_INT_ARRAY, JMS_TYPE_LONG,
			JMS_TYPE_LONG_ARRAY, JMS_TYPE_FLOAT, JMS_TYPE_FLOAT_ARRAY, JMS_TYPE_DOUBLE, JMS_TYPE_DOUBLE_ARRAY,
			JMS_TYPE_STRING, };

	/**
	 * The default provider and naming URLs point at the same local host and port and differ only
	 * in scheme. The naming factory default is a fully qualified class name.
	 */
	public static final String JMS_DEFAULTS_PROVIDER_URL = "tcp://localhost:7222";
	public static final String JMS_DEFAULTS_NAMING_URL = "tibjmsnaming://localhost:7222";
	public static final String JMS_DEFAULTS_NAMING_FAC = "com.tibco.tibjms.naming.TibjmsInitialContextFactory";
	public static final String JMS_DEFAULTS_TOPIC_FAC = "TopicConnectionFactory";
	public static final String JMS_DEFAULTS_QUEUE_FAC = "QueueConnectionFactory";

	/** The XPath field locations specific to the connection schema */
	public static final String JMS_CONNECTION_TYPE = "ConnectionType";
	/**
	 * Each path joins a parent element and a local name declared above; for example, PROVIDER_URL
	 * is "NamingEnvironment/ProviderURL" and ATTRIBUTE_USERNAME is
	 * "ConnectionAttributes/username". USE_XACF and JMS_CONNECTION_TYPE have no parent, and
	 * USE_SSL names a namespaced element in {namespace}local form.
	 */
	public static final String USE_XACF = "UseXACF";
	public static final String USE_SSL = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl";
	/**
	 * The NamingEnvironment/ parent is written as a literal rather than built from
	 * JMS_NAMING_ENVIRONMENT, which holds the same element name.
	 */
	public static final String USE_JNDI = "NamingEnvironment/" + JMS_USE_JNDI;
	public static final String JNDI_CONFIG = "NamingEnvironment/" + JMS_JNDI_CONFIG;
	public static final String PROVIDER_URL = "NamingEnvironment/" + JMS_PROVIDER_URL;
	public static final String NAMING_URL = "NamingEnvironment/" + JMS_NAMING_URL;
	public static final String NAMING_INITIAL_CONTEXT_FACTORY = "NamingEnvironment/"
			+ JMS_NAMING_INITIAL_CONTEXT_FACTORY;
	public static final String NAMING_TOPIC_FACTORY = "NamingEnvironment/" + JMS_NAMING_TOPIC_FACTORY;
	public static final String NAMING_QUEUE_FACTORY = "NamingEnvironment/" + JMS_NAMING_QUEUE_FACTORY;
	public static final String NAMING_PRINCIPAL = "NamingEnvironment/" + JMS_NAMING_PRINCIPAL;
	public static final String NAMING_CREDENTIAL = "NamingEnvironment/" + JMS_NAMING_CREDENTIAL;
	public static final String ATTRIBUTE_USERNAME = "ConnectionAttributes/" + JMS_ATTRIBUTE_USERNAME;
	public static final String ATTRIBUTE_PASSWORD = "ConnectionAttributes/" + JMS_ATTRIBUTE_PASSWORD;
	public static final String ATTRIBUTE_AUTOGEN_CLIENT_ID = "ConnectionAttributes/"
			+ JMS_ATTRIBUTE_AUTOGEN_CLIENT_ID;
	public static final String ATTRIBUTE_CLIENT_ID = "ConnectionAttributes/" + JMS_ATTRIBUTE_CLIENT_ID;
	public static final String ATTRIBUTE_USE_UFO = "ConnectionAttributes/" + JMS_ATTRIBUTE_USE_UFO;
	/**
	 * This path has no parent, unlike the ConnectionAttributes/ entries above it.
	 */
	public static final String ADM_FACTORY_SSL_PASSWORD = JMS_ADM_FACTORY_SSL_PASSWORD;

	/**
	 * Shared JNDI configuration constants
	 */
	public static final String USE_PREDEFINED_JNDI_CONFIG = "UseSharedJndiConfig";
	public static final String JNDI_CONFIGURATION = "JndiSharedConfiguration";
	/**
	 * The shared JNDI resource type follows the same ae.shared. form as the JMS connection key
	 * type.
	 */
	public static final String JNDIPLUGIN_SHARED_CONFIG_RESOURCE_TYPE = "ae.shared.JNDISharedConfiguration";

	/** The JNDI Properties Table */
	public static final String JNDI_PROPS = "JNDIProperties";
	public static final ExpandedName JNDI_PROPS_EN = ExpandedName.makeName(JNDI_PROPS);
	/**
	 * The prefix ends with a dot, so appending a column name gives a full key; for example,
	 * JNDI_PROPS_PREFIX + JNDI_PROPS_NAME_COL is
	 * "ae.activities.JMSDisplayProperties.JNDITableColumns.Name".
	 */
	public static final String JNDI_PROPS_PREFIX = "ae.activities.JMSDisplayProperties.JNDITableColumns.";
	public static final String JNDI_PROPS_NAME_COL = "Name";
	public static final ExpandedName JNDI_PROPS_NAME_COL_EN = ExpandedName.makeName(JNDI_PROPS_NAME_COL);
	public static final String JNDI_PROPS_TYPE_COL = "Type";
	public static final ExpandedName JNDI_PROPS_TYPE_COL_EN = ExpandedName.makeName(JNDI_PROPS_TYPE_COL);
	public static final String JNDI_PROPS_VALUE_COL = "Value";
	public static final ExpandedName JNDI_PROPS_VALUE_COL_EN = ExpandedName.makeName(JNDI_PROPS_VALUE_COL);
	/**
	 * The three JNDI column lengths add up to 345, with the type column at 45 between two columns
	 * of 150.
	 */
	public static final int TABLE_HEIGHT = 125;
	public static final int JNDI_PROPS_NAME_COL_LEN = 150;
	public static final int JNDI_PROPS_TYPE_COL_LEN = 45;
	public static final int JNDI_PROPS_VALUE_COL_LEN = 150;

	/** The JMS Application Properties Table */
	public static final String APP_PROPS = "Properties";
	public static final ExpandedName APP_PROPS_EN = ExpandedName.makeName(APP_PROPS);
	/**
	 * This prefix also ends with a dot and works like JNDI_PROPS_PREFIX. APP_PROPS_TYPE_COL holds
	 * the same "Type" text as JNDI_PROPS_TYPE_COL.
	 */
	public static final String APP_PROPS_PREFIX = "ae.activities.JMSDisplayProperties.AppPropsTableColumns.";
	public static final String APP_PROPS_NAME_COL = "PropertyName";
	public static final ExpandedName APP_PROPS_NAME_COL_EN = ExpandedName.makeName(APP_PROPS_NAME_COL);
	public static final String APP_PROPS_TYPE_COL = "Type";
	public static final ExpandedName APP_PROPS_TYPE_COL_EN = ExpandedName.makeName(APP_PROPS_TYPE_COL);
	public static final String APP_PROPS_CARD_COL = "Cardinality";
	public static final ExpandedName APP_PROPS_CARD_COL_EN = ExpandedName.makeName(APP_PROPS_CARD_COL);
	public static final int APP_PROPS_NAME_COL_LEN = 180;
	public static final int APP_PROPS_TYPE_COL_LEN = 45;
	public static final int APP_PROPS_CARD_COL_LEN = -1;

	public static final String REQUIRED = "required";
	public static final String OPTIONAL = "optional";
	/**
	 * The display labels for required and optional are fetched from the resource bundle at
	 * initialization, while REQUIRED and OPTIONAL are the stored values they stand for.
	 */
	public static final String DISPLAY_REQUIRED = ResourceManager.manager
			.getString(JMS_DISPLAY_PROPERTIES_ROOT2 + ".Required.label");
	public static final String DISPLAY_OPTIONAL = ResourceManager.manager
			.getString(JMS_DISPLAY_PROPERTIES_ROOT2 + ".Optional.label");
	/**
	 * Both defaults point at the optional choice. The display default copies a value fetched at
	 * initialization, so it has to stay below DISPLAY_OPTIONAL.
	 */
	public static final String DEFAULT_CARDINALITY_CHOICE = OPTIONAL;
	public static final String DEFAULT_DISPLAY_CARDINALITY_CHOICE = DISPLAY_OPTIONAL;

	/**
	 * The stored and display cardinality arrays are parallel by index, with the default optional
	 * choice first at index 0 and required at index 1.
	 */
	public static final String[] cardinalityChoices = { DEFAULT_CARDINALITY_CHOICE, REQUIRED, };

	public static final String[] cardinalityDisplayChoices = { DEFAULT_DISPLAY_CARDINALITY_CHOICE,
			DISPLAY_REQUIRED, };

	/* Default values for signalInTimeout property */
	public static final String DEFAULT_SIGNALIN_EVENT_TIMEOUT = "60000"; // 1 minute
	/* Default values for maxSession property */
	public static final String DRFAULT_MAX_SESSIONS = "1";

	/**
	 * The fourteen message keys run from JMSPLUGIN-0001 to JMSPLUGIN-0014 with no gap, each number
	 * used once, and each carries the JMS_PLUGIN_MSG text after ERROR.comm.
	 */
	public static final String RECV_QUEUE_FIELD_EMPTY = "ERROR.comm.JMSPLUGIN-0001";
	public static final String RECV_TOPIC_FIELD_EMPTY = "ERROR.comm.JMSPLUGIN-0002";
	public static final String SEND_QUEUE_FIELD_EMPTY = "ERROR.comm.JMSPLUGIN-0003";
	public static final String SEND_TOPIC_FIELD_EMPTY = "ERROR.comm.JMSPLUGIN-0004";
	public static final String CXN_REF_FIELD_EMPTY = "ERROR.comm.JMSPLUGIN-0005";
	public static final String INVALID_MSG_SELECTOR_FIELD = "ERROR.comm.JMSPLUGIN-0006";
	 public static final String INVALID_EXP_FIELD = "ERROR.comm.JMSPLUGIN-0007";
	public static final String INVALID_SI_TIMEOUT_FIELD = "ERROR.comm.JMSPLUGIN-0008";
	public static final String REPLY_DEST_FIELD_EMPTY = "ERROR.comm.JMSPLUGIN-0009";
	public static final String JNDI_FACTORY_FIELD_EMPTY = "ERROR.comm.JMSPLUGIN-0010";
	public static final String JNDI_URL_FIELD_EMPTY = "ERROR.comm.JMSPLUGIN-0011";
	public static final String FACTORY_FIELDS_EMPTY = "ERROR.comm.JMSPLUGIN-0012";
	public static final String PROVIDER_URL_FIELD_EMPTY = "ERROR.comm.JMSPLUGIN-0013";
	public static final String JNDI_CONFIG_FIELD_EMPTY = "ERROR.comm.JMSPLUGIN-0014";

	// event source transaction settings
	public static final String JMS_EVENTSOURCE_ISTRANSACTED = "Transacted";

	/**
	 * The event source transaction names, Transacted and PrecreateTransaction, each have a
	 * no-namespace ExpandedName twin.
	 */
	public static final ExpandedName JMS_EVENTSOURCE_TRANSACTED_EN = ExpandedName.makeName(JMS_EVENTSOURCE_ISTRANSACTED);

	public static final String JMS_EVENTSOURCE_PRECREATETRANS = "PrecreateTransaction";
	public static final ExpandedName JMS_EVENTSOURCE_PRECREATETRANS_EN = ExpandedName
			.makeName(JMS_EVENTSOURCE_PRECREATETRANS);
	public static final String TRANSACTION_GROUP_MANAGER = "transactionMgr";
	public static final ExpandedName TRANSACTION_GROUP_MANAGER_EN = ExpandedName.makeName(TRANSACTION_GROUP_MANAGER);
	/**
	 * The map-message-to-XML-string name is stored in all lower case, unlike the mixed-case
	 * element names elsewhere in this interface.
	 */
	public static final String MAPMESSAGE_TO_XMLSTRING = "mapmsgtoxmlstring";
	public static final ExpandedName MAPMESSAGE_TO_XMLSTRING_EN = ExpandedName.makeName(MAPMESSAGE_TO_XMLSTRING);
}
