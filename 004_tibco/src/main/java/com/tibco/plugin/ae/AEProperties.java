/*
 * Holds the string keys and XML element names that the activities in this package use to read and
 * write their configuration. Most keys are built by appending a suffix to one shared prefix, while
 * a second group is rooted at an activity type name instead. Choice arrays pair stored values with
 * display labels by index. Several ExpandedName constants repeat a string key as an XML element
 * name, so code such as AEPubSubMetaUtils can find child nodes in a configuration tree. The class
 * has only constants: no methods and no mutable state beyond two non-final strings.
 */
package com.tibco.plugin.ae;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Members are static, so callers read them as AEProperties.NAME without an instance; fields
 * declared without public are visible only inside this package.
 */
public class AEProperties {
    
        
    /**
     * Common prefix, ending in a dot, that is prepended to most keys below; for example
     * ADAPTER_SERVICE_PROPERTY becomes this text followed by adapterService. Changing the prefix
     * renames every derived key at once, but the literal copies in the ExpandedName constants
     * further down would not follow.
     */
    public static final String AE_SHARED_PROPERTIES_ROOT = "ae.aepalette.sharedProperties.";
    public static final String ADAPTER_SERVICE_PROPERTY = AE_SHARED_PROPERTIES_ROOT + "adapterService";
    public static final String ADAPTER_SESSION_PROPERTY = AE_SHARED_PROPERTIES_ROOT + "adapterSession";
    
    public static final String AE_INPUT_METADATA = AE_SHARED_PROPERTIES_ROOT + "inputMeta";
    public static final String AE_OUTPUT_METADATA = AE_SHARED_PROPERTIES_ROOT + "outputMeta";
    
    /**
     * These four keys are rooted at the request, reply and fault activity type names rather than
     * at the shared prefix. AE_RPC_META_OPERATION and AE_RPC_ONEWAY begin with the same text as
     * AERPCRequestActivityType, so all of them must be kept aligned.
     */
    public static final String AE_RPC_META_OPERATION = "ae.aepalette.aeOpClientReqActivity.ops";
    public static final String AE_RPC_REPLY = "ae.aepalette.aeOpServerReplyActivity.endpoint";
    public static final String AE_RPC_ONEWAY = "ae.aepalette.aeOpClientReqActivity.oneway";
    public static final String AE_RPC_EXCEPTION_MESSAGE = "ae.aepalette.aeOpServerFaultActivity.endpoint";
    
    /**
     * Switches and payload keys for replacing the default input, output and request/reply schemas.
     * AEPubSubMetaUtils reads useCustomOutput and customOutputMeta through their ExpandedName
     * twins to decide which class names to return.
     */
    public static final String AE_CUSTOM_INPUT_CHOICE_PROPERTY = AE_SHARED_PROPERTIES_ROOT + "useCustomInput";
    public static final String AE_USE_CUSTOM_OUTPUT_PROPERTY = AE_SHARED_PROPERTIES_ROOT + "useCustomOutput";
    public static final String AE_USE_REQUEST_REPLY = AE_SHARED_PROPERTIES_ROOT + "useRequestReply";
    public static final String AE_CUSTOM_INPUT_METADATA = AE_SHARED_PROPERTIES_ROOT + "customInputMeta";
    public static final String AE_CUSTOM_OUTPUT_METADATA = AE_SHARED_PROPERTIES_ROOT + "customOutputMeta";
    public static final String AE_CUSTOM_REQUEST = AE_SHARED_PROPERTIES_ROOT + "customRequest";
    public static final String AE_CUSTOM_REPLY = AE_SHARED_PROPERTIES_ROOT + "customReply";
    /**
     * Bare element name without the prefix; EXP_AE_META wraps the same text.
     */
    public static final String AE_METADATA_ENTRY = "aeMeta";
    
    /**
     * Formed from the prefix plus the same text that TRANSPORT holds.
     */
    public static final String AE_TRANSPORT_VIEW_NAME = AE_SHARED_PROPERTIES_ROOT + "Transport";
    public static String TRANSPORT = "Transport";
    public static String FORMAT = "Format";
    
    /**
     * Each transport is declared as a stored value and a display label, and the arrays below
     * depend on listing both in the same order.
     */
    public final static String AE_DEFAULT_TRANSPORT = "default";
    public final static String AE_DEFAULT_TRANSPORT_NAME = "Adapter Service default";
    
    public final static String AE_RV_TRANSPORT = "rv";
    public final static String AE_RV_TRANSPORT_NAME = "Tibrv Reliable";
    
    public final static String AE_RVCM_TRANSPORT = "rvcm";
    public final static String AE_RVCM_TRANSPORT_NAME = "Tibrv Certified";
    
    public final static String AE_RVCMQ_TRANSPORT = "rvcmq";
    public final static String AE_RVCMQ_TRANSPORT_NAME = "Tibrv Certified Message Queue";
    
    public final static String AE_JMS_QUEUE_TRANSPORT = "jmsQueue";
    public final static String AE_JMS_QUEUE_TRANSPORT_NAME = "JMS Queue";
    
    public final static String AE_JMS_TOPIC_TRANSPORT = "jmsTopic";
    public final static String AE_JMS_TOPIC_TRANSPORT_NAME = "JMS Topic";
    
    public final static String AE_TRANSPORT_CHOICE_PROPERTY = AE_SHARED_PROPERTIES_ROOT + "transportChoice";
    /**
     * Stored transport values, aligned by index with TRANSPORT_NAME_CHOICES: index 0 is default
     * with label Adapter Service default, index 4 is jmsTopic with JMS Topic, and index 5 is
     * jmsQueue with JMS Queue. Inserting or reordering an entry in only one array moves every
     * label after it onto the wrong value.
     */
    public final static String[] TRANSPORT_CHOICES = {AE_DEFAULT_TRANSPORT, AE_RV_TRANSPORT, AE_RVCM_TRANSPORT,
                                                      AE_RVCMQ_TRANSPORT, AE_JMS_TOPIC_TRANSPORT, AE_JMS_QUEUE_TRANSPORT};
    public final static String[] TRANSPORT_NAME_CHOICES = {AE_DEFAULT_TRANSPORT_NAME, AE_RV_TRANSPORT_NAME, AE_RVCM_TRANSPORT_NAME,
                                                            AE_RVCMQ_TRANSPORT_NAME, AE_JMS_TOPIC_TRANSPORT_NAME, AE_JMS_QUEUE_TRANSPORT_NAME};
    
    //PUBLISHER don't accept rvcmq
    public final static String[] PUBLISHER_TRANSPORT_CHOICES = {AE_DEFAULT_TRANSPORT, AE_RV_TRANSPORT, AE_RVCM_TRANSPORT,
                                                    AE_JMS_TOPIC_TRANSPORT, AE_JMS_QUEUE_TRANSPORT};
    /**
     * Five labels matching PUBLISHER_TRANSPORT_CHOICES position by position. Because rvcmq is
     * absent here, index 3 means jmsTopic, whereas in TRANSPORT_CHOICES index 3 means rvcmq. An
     * index taken from one list therefore cannot be used on the other.
     */
    public final static String[] PUBLISHER_TRANSPORT_NAME_CHOICES = {AE_DEFAULT_TRANSPORT_NAME, AE_RV_TRANSPORT_NAME, AE_RVCM_TRANSPORT_NAME,
                                                    AE_JMS_TOPIC_TRANSPORT_NAME, AE_JMS_QUEUE_TRANSPORT_NAME};
    
    /**
     * Keys under which the chosen transport value and the chosen message format value are stored.
     */
    public final static String AE_TRANSPORT_TYPE_PROPERTY = AE_SHARED_PROPERTIES_ROOT + "transportType";
    public final static String AE_FORMAT_TYPE_PROPERTY = AE_SHARED_PROPERTIES_ROOT + "msgFormat";
    
    public final static String AE_AERV_FORMAT = "aeRvMsg";
    public final static String AE_AERV_FORMAT_NAME = "AE message format";
    
    public final static String AE_AEXML_FORMAT = "aeXml";
    public final static String AE_AEXML_FORMAT_NAME = "AE XML format";
    
    public final static String AE_RAWRV_FORMAT = "rvMsg";
    public final static String AE_RAWRV_FORMAT_NAME = "Raw RV message format";
    
    /**
     * Format choices differ by transport family: the RV lists offer both aeRvMsg and aeXml, while
     * the JMS lists offer only aeXml. As with the transports, the value and label arrays are
     * aligned by index.
     */
    public final static String[] AE_RV_TRANSPORT_FORMAT_CHOICES = {AE_AERV_FORMAT, AE_AEXML_FORMAT};
    public final static String[] AE_RV_TRANSPORT_FORMAT_NAME_CHOICES = {AE_AERV_FORMAT_NAME, AE_AEXML_FORMAT_NAME};
    public final static String[] AE_JMS_TRANSPORT_FORMAT_CHOICES = {AE_AEXML_FORMAT};
    public final static String[] AE_JMS_TRANSPORT_FORMAT_NAME_CHOICES = {AE_AEXML_FORMAT_NAME};
    
    
    /**
     * RV session settings, each derived from the shared prefix.
     */
    public final static String AE_RV_SUBJECT = AE_SHARED_PROPERTIES_ROOT + "rvSubject";
    public final static String AE_RV_SESSION_SERVICE = AE_SHARED_PROPERTIES_ROOT + "rvSessionService";
    public final static String AE_RV_SESSION_NETWORK = AE_SHARED_PROPERTIES_ROOT + "rvSessionNetwork";
    public final static String AE_RV_SESSION_DAEMON = AE_SHARED_PROPERTIES_ROOT + "rvSessionDaemon";
    
    /**
     * Certified-session settings for the rvcm transport.
     */
    public final static String AE_RVCM_SESSION_NAME = AE_SHARED_PROPERTIES_ROOT + "rvCmSessionName";
    public final static String AE_RVCM_PREREGISTER_LISTENERS = AE_SHARED_PROPERTIES_ROOT + "rvCmpreregister";
    public final static String AE_RVCM_SESSION_RELAY_AGENT = AE_SHARED_PROPERTIES_ROOT + "rvCmSessionRelayAgent";
    public final static String AE_RVCM_SESSION_LEDGER_FILE = AE_SHARED_PROPERTIES_ROOT + "rvCmSessionLedgerFile";
    public final static String AE_RVCM_SESSION_IS_SYNCHRONOUS_LEDGER = AE_SHARED_PROPERTIES_ROOT + "rvCmSessionSyncLedger";
    public final static String AE_RVCM_SESSION_DEFAULT_TIME_LIMIT = AE_SHARED_PROPERTIES_ROOT + "rvCmSessionDefaultTimeLimit";
    public final static String AE_RVCM_SESSION_REQUIRE_OLD_MESSAGES = AE_SHARED_PROPERTIES_ROOT + "rvCmSessionRequireOldMessages";
    
    
    /**
     * Session settings for the rvcmq transport, which PUBLISHER_TRANSPORT_CHOICES leaves out.
     */
    public final static String AE_RVCMQ_SESSION_NAME = AE_SHARED_PROPERTIES_ROOT + "rvCmqSessionName";
    public final static String AE_RVCMQ_SESSION_COMPLETE_TIME = AE_SHARED_PROPERTIES_ROOT + "rvCmqSessionCompleteTime";
    public final static String AE_RVCMQ_SESSION_SCHEDULER_HEARTBEAT = AE_SHARED_PROPERTIES_ROOT + "rvCmqSessionSchedulerHeartbeat";
    public final static String AE_RVCMQ_SESSION_SCHEDULER_WEIGHT = AE_SHARED_PROPERTIES_ROOT + "rvCmqSessionSchedulerWeight";
    public final static String AE_RVCMQ_SESSION_SCHEDULER_ACTIVATION = AE_SHARED_PROPERTIES_ROOT + "rvCmqSessionSchedulerActivation";
    public final static String AE_RVCMQ_SESSION_WORKER_WEIGHT = AE_SHARED_PROPERTIES_ROOT + "rvCmqSessionWorkerWeight";
    public final static String AE_RVCMQ_SESSION_WORKER_TASKS = AE_SHARED_PROPERTIES_ROOT + "rvCmqSessionWorkerTasks";
    
    /**
     * JMS session settings, derived from the shared prefix like the RV groups above.
     */
    public final static String AE_JMS_SESSION_USERNAME = AE_SHARED_PROPERTIES_ROOT + "jmsSessionUsername";
    public final static String AE_JMS_SESSION_PASSWORD = AE_SHARED_PROPERTIES_ROOT + "jmsSessionPassword";
    public final static String AE_JMS_SESSION_PROVIDER_URL = AE_SHARED_PROPERTIES_ROOT + "jmsSessionProviderURL";
    public final static String AE_JMS_SESSION_JNDI_LOOKUPS = AE_SHARED_PROPERTIES_ROOT + "jmsSessionJNDILookups";
    
    public final static String AE_JMS_SESSION_CLIENT_ID = AE_SHARED_PROPERTIES_ROOT + "clientID";
    public final static String AE_JMS_SESSION_AUTOGEN_CLIENT_ID = AE_SHARED_PROPERTIES_ROOT + "autoGenClientID";
    public final static String AE_JMS_SESSION_USE_SSL = AE_SHARED_PROPERTIES_ROOT + "jmsSessionUseSSL";
    public final static String AE_JMS_TOPIC_SESSION_TOPIC = AE_SHARED_PROPERTIES_ROOT + "jmsTopicSessionTopic";
    public final static String AE_JMS_QUEUE_SESSION_QUEUE = AE_SHARED_PROPERTIES_ROOT + "jmsQueueSessionQueue";
    public final static String AE_JMS_TOPIC_SESSION_CONNECTION_FACTORY = AE_SHARED_PROPERTIES_ROOT + "jmsTopicSessionConnectionFactory";
    public final static String AE_JMS_QUEUE_SESSION_CONNECTION_FACTORY = AE_SHARED_PROPERTIES_ROOT + "jmsQueueSessionConnectionFactory";
    
    public final static String AE_JMS_TOPIC_DURABLE_NAME = AE_SHARED_PROPERTIES_ROOT + "jmsTopicDurableName";
    public final static String AE_JMS_TOPIC_IS_DURABLE = AE_SHARED_PROPERTIES_ROOT + "jmsTopicIsDurableName";
    
    public final static String AE_JMS_DELIVERYMODE = AE_SHARED_PROPERTIES_ROOT + "deliveryMode";
    /**
     * Unlike the surrounding keys, these three are plain values rather than property names: two
     * connection factory names and a token for the provider URL enclosed in %% markers.
     */
    public final static String AE_JMS_QUEUE_CONNECTION_FACTORY = "QueueConnectionFactory";
    public final static String AE_JMS_TOPIC_CONNECTION_FACTORY = "TopicConnectionFactory";
    public final static String AE_JMS_PROVIDER_URL = "%%JmsProviderUrl%%";
    
    
        
    public final static String AE_JMS_DELIVERYMODE_PERSISTENT = "PERSISTENT";
    public final static String AE_JMS_DELIVERYMODE_NONPERSISTENT = "NONPERSISTENT";
    /**
     * The value and label arrays hold the same two strings in the same order, so the stored
     * delivery mode is also the displayed text.
     */
    public final static String[] AE_JMS_DELIVERYMODE_CHOICES = {AE_JMS_DELIVERYMODE_PERSISTENT, AE_JMS_DELIVERYMODE_NONPERSISTENT};
    public final static String[] AE_JMS_DELIVERYMODE_NAME_CHOICES = {AE_JMS_DELIVERYMODE_PERSISTENT, AE_JMS_DELIVERYMODE_NONPERSISTENT};
    public final static String AE_JMS_TIME_TO_LIVE = AE_SHARED_PROPERTIES_ROOT + "timeToLive";
    
    public final static String AE_AUTOCONFIRM = AE_SHARED_PROPERTIES_ROOT + "isAutoConfirm";
    public final static String AE_TRANSACTIONAL = AE_SHARED_PROPERTIES_ROOT + "isTransactional";
    
    /**
     * JMS_OVERRIDE_TX_EN is built from this constant rather than from a copied literal, so the
     * string and the element name always stay in step.
     */
    public final static String JMS_OVERRIDE_TX = "OverrideTransaction";
    public final static ExpandedName JMS_OVERRIDE_TX_EN = ExpandedName.makeName(JMS_OVERRIDE_TX);
    
    /**
     * AE_REFRESH_MESSAGE and AE_REFRESH_TITLE extend this key with further dotted segments,
     * whereas AE_REFRESH_MESSAGE_KEY is a standalone literal without the prefix.
     */
    public final static String AE_REFRESH = AE_SHARED_PROPERTIES_ROOT + "refresh";
    public final static String AE_REFRESH_MESSAGE = AE_SHARED_PROPERTIES_ROOT + "refresh.message";
    public final static String AE_REFRESH_MESSAGE_KEY = "AdapterService_Refresh_Key";
    public final static String AE_REFRESH_TITLE = AE_SHARED_PROPERTIES_ROOT + "refresh.property.display.name";

    /**
     * Qualified name in {namespace}local form; the namespace is written out in full rather than
     * built from any constant here.
     */
    public final static String SSL_PROP = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl"; //AE namespace

    // Activity Constants ///////////////////////////////////////////////////////
    static final ExpandedName EXP_PROCESS_STARTER_OUTPUT = ExpandedName.makeName("ProcessStarterOutput");
    /**
     * Element names used in activity input and output trees. The public ones serve other packages,
     * and the rest serve only classes in this package.
     */
    static final ExpandedName EXP_PUBLISHER_OUTPUT = ExpandedName.makeName("PublisherOutput");
    public static final ExpandedName EXP_AE_subject = ExpandedName.makeName("subject");
    public static final ExpandedName EXP_AE_replySubject = ExpandedName.makeName("replySubject");
    public static final ExpandedName EXP_AE_preReg = ExpandedName.makeName("preRegisterListener");
    static final ExpandedName EXP_BODY = ExpandedName.makeName("body");
    public static final ExpandedName EXP_AE_trackingInfo = ExpandedName.makeName("trackingInfo");
    public static final ExpandedName EXP_AE_id = ExpandedName.makeName("id");
    public static final ExpandedName EXP_AE_appInfo = ExpandedName.makeName("appInfo");
    public static final ExpandedName EXP_AE_info = ExpandedName.makeName("info");
    public static final ExpandedName EXP_AE_item = ExpandedName.makeName("item");
    /**
     * These six are built from literals that spell out AE_OUTPUT_METADATA,
     * AE_CUSTOM_OUTPUT_METADATA, AE_USE_CUSTOM_OUTPUT_PROPERTY, AE_USE_REQUEST_REPLY,
     * AE_CUSTOM_REQUEST and AE_CUSTOM_REPLY instead of referring to them. If the prefix or a
     * suffix above changes, the matching literal here must change too, or lookups in
     * AEPubSubMetaUtils will no longer match the stored names.
     */
    static final ExpandedName EXP_AE_OUTPUT_META = ExpandedName.makeName("ae.aepalette.sharedProperties.outputMeta");
    static final ExpandedName EXP_AE_CUSTOM_OUTPUT_META = ExpandedName.makeName("ae.aepalette.sharedProperties.customOutputMeta");
    static final ExpandedName EXP_AE_USE_CUSTOM_OUTPUT = ExpandedName.makeName("ae.aepalette.sharedProperties.useCustomOutput");
    static final ExpandedName EXP_AE_USE_REQUEST_REPLY = ExpandedName.makeName("ae.aepalette.sharedProperties.useRequestReply");
    static final ExpandedName EXP_AE_CUSTOM_REQUEST = ExpandedName.makeName("ae.aepalette.sharedProperties.customRequest");
    static final ExpandedName EXP_AE_CUSTOM_REPLY = ExpandedName.makeName("ae.aepalette.sharedProperties.customReply");
    static final ExpandedName EXP_AE_PUB_INPUT_TYPE = ExpandedName.makeName("aePubInputType");
    public static final ExpandedName EXP_businessKey = ExpandedName.makeName("businessKey");
    static final ExpandedName EXP_AE_META = ExpandedName.makeName("aeMeta");
    /**
     * Likewise a copied literal: EXP_AE_RPC_META_OPERATION, EXP_ADAPTER_SERVICE_PROPERTY and
     * EXP_OneWay repeat the text of AE_RPC_META_OPERATION, ADAPTER_SERVICE_PROPERTY and
     * AE_RPC_ONEWAY.
     */
    public static final ExpandedName EXP_AE_RPC_META_OPERATION = ExpandedName.makeName("ae.aepalette.aeOpClientReqActivity.ops");
    static final ExpandedName EXP_AE_REQUEST_INPUT_TYPE = ExpandedName.makeName("aeRequestInputType");
    public static final ExpandedName EXP_requestTimeout = ExpandedName.makeName("requestTimeout");
    static final ExpandedName EXP_PROCESS_STARTER_FAULT_REPLY = ExpandedName.makeName("ProcessStarterFaultReply");
    static final ExpandedName EXP_PROCESS_STARTER_REPLY = ExpandedName.makeName("ProcessStarterReply");
    public static final ExpandedName EXP_ADAPTER_SERVICE_PROPERTY = ExpandedName.makeName("ae.aepalette.sharedProperties.adapterService");
    public static final ExpandedName EXP_Enginename = ExpandedName.makeName("EngineName");
    public static final ExpandedName EXP_OneWay =  ExpandedName.makeName("ae.aepalette.aeOpClientReqActivity.oneway");

    /**
     * Keys without the prefix for the transport plugin's class name, name and endpoint name.
     */
    public static final String AE_TRANS_PLUGIN_CLASSNAME = "tpPluginClassName";
    public static final String AE_TRANS_PLUGIN_NAME = "tpPluginName";
    public static final String AE_TRANS_PLUGIN_ENDPOINT_NAME = "tpPluginEndpointName";

    
    // Activity Types //////////////////////////////////////////////////////
    public static final String AEPublisherType = "ae.aepalette.aePubActivity";
    /**
     * Activity type identifiers; the request, fault and reply types are also the leading text of
     * the AE_RPC_* keys near the top.
     */
    public static final String AERPCRequestActivityType = "ae.aepalette.aeOpClientReqActivity";
    public static final String AERPCFaultType = "ae.aepalette.aeOpServerFaultActivity";
    public static final String AERPCReplyType = "ae.aepalette.aeOpServerReplyActivity";
    public static final String AESubscriberType = "ae.aepalette.aeSubscription";
    public static final String AERPCServerType = "ae.aepalette.aeRRServer";


    // Constants for message fields ////////////////////////////////////////
    public static final String CERTIFIEDSENDER = "certifiedSender";
    /**
     * Each message field name is paired with an ExpandedName built from the same constant, so
     * renaming the string updates both.
     */
    public static final ExpandedName CERTIFIEDSENDER_EXPANDED_NAME = ExpandedName.makeName(CERTIFIEDSENDER);
    public static final String CERTIFIEDSEQUENCENUMBER = "certifiedSequenceNumber";
    public static final ExpandedName CERTIFIEDSEQUENCENUMBER_EXPANDED_NAME = ExpandedName.makeName(CERTIFIEDSEQUENCENUMBER);
    public static final String MESSAGEID = "MessageID";
    public static final ExpandedName MESSAGEID_EXPANDED_NAME = ExpandedName.makeName(MESSAGEID);
    public static final String replyDest = "replyDestination";
    public static final ExpandedName Exp_replyDest = ExpandedName.makeName(replyDest);
}
