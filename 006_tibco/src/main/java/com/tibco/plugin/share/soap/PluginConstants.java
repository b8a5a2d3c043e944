/*
 * Holds the string keys, labels, view names, URL path prefixes and qualified names that the SOAP
 * configuration, UI and runtime code share, so that each side reads and writes the same entries.
 * It extends CommonConstants and SSLClientConstants, so anything that implements or references
 * PluginConstants also sees their constants under the same simple names. Most String fields are
 * compile-time constants, which Java copies into every class that uses them, so a changed value
 * takes effect only after those classes are recompiled. The JMS field keys are built by prepending
 * one shared slash-separated path. The ExpandedName fields and arrays are not constants; they are
 * built once, when the interface is first initialized.
 */
package com.tibco.plugin.share.soap;

import com.tibco.plugin.share.http.client.SSLClientConstants;
import com.tibco.plugin.share.soap.util.CommonConstants;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * As an interface, every field here is implicitly public, static and final and needs no instance.
 * A field declared here with the same name as one in CommonConstants or SSLClientConstants hides
 * the inherited one.
 */
public interface PluginConstants extends CommonConstants, SSLClientConstants {
    /**
     * Namespace URI that is paired with PARAM_CL_RUN_TIME_CONTEXT to build
     * QN_PARAM_CL_RUN_TIME_CONTEXT further down. META_NAMESPACE is this same string with one more
     * path segment appended.
     */
    public static final String PLUGIN_NAMESPACE = "http://tibco.com/namespaces/tnt/plugins/soap"; //$NON-NLS-1$

    // Plugin parameters
    public static final String DEFAULT_WSDL_INPUT_NS = "DefaultInputMessageNamespace"; //$NON-NLS-1$
    /**
     * The three DEFAULT_* names share the suffix MessageNamespace, while the matching
     * per-operation keys PARAM_WSDL_INPUT_NS and its siblings use lower-case inputNamespace-style
     * values.
     */
    public static final String DEFAULT_WSDL_OUTPUT_NS = "DefaultOutputMessageNamespace"; //$NON-NLS-1$
    public static final String DEFAULT_WSDL_FAULT_NS = "DefaultFaultMessageNamespace"; //$NON-NLS-1$
    public static final String REPLY_GROUP = "soap"; //$NON-NLS-1$

    public static final String EVS_CFG_CLASS = "EventSourceConfigClass"; //$NON-NLS-1$
    public static final String ACT_SEND_CFG_CLASS = "SendActivityConfigClass"; //$NON-NLS-1$

    /**
     * A capitalised *Type name is paired with a lower-case key here: SendTransportType with
     * transport. The http and https values below are what that key is compared against.
     */
    public static final String SEND_TRANPORT_TYPE = "SendTransportType"; //$NON-NLS-1$
    public static final String SEND_TRANPORT = "transport"; //$NON-NLS-1$
    public static final String SEND_HTTP_TRANPORT_TYPE = "HttpType"; //$NON-NLS-1$
    public static final String SEND_HTTPS_TRANPORT_TYPE = "HttpsType"; //$NON-NLS-1$
    public static final String SEND_HTTP_TRANPORT = "http"; //$NON-NLS-1$
    public static final String SEND_HTTPS_TRANPORT = "https"; //$NON-NLS-1$
    public static final String SEND_HTTP_TRANPORT_USE_PROXY = "useProxy"; //$NON-NLS-1$
    public static final String SEND_HTTP_TRANPORT_PROXY_NAME = "proxyName"; //$NON-NLS-1$
    /**
     * Key for a separate flag alongside SEND_HTTP_TRANPORT_REQUIRE_AUTH_SCHEME. Both keys also
     * have ExpandedName forms at the end of the file.
     */
    public static final String SEND_HTTP_TRANPORT_REQUIRE_BASIC_AUTH = "requireBasicAuth"; //$NON-NLS-1$

    // WSDL Reload button
    public static final String WSDL_RELOAD_BUTTON = "WsdlReload"; //$NON-NLS-1$
    /**
     * Unlike the short identifiers around it, this value is a dotted key ending in
     * property.display.name rather than plain text.
     */
    public static final String WSDL_RELOAD = "ae.activities.SOAPSendReceiveUI.WsdlReload.property.display.name"; //$NON-NLS-1$
    public static final String WSDL_RELOAD_KEY = "WSDL_Refresh_Key"; //$NON-NLS-1$
    public static final String JMS_CONN_EXT = "sharedjmscon"; //$NON-NLS-1$
    public static final String HTTP_CONN_EXT = "sharedhttp"; //$NON-NLS-1$
    /**
     * sharedChannels is the root segment of JMS_TRANSPORT_PROPERTY_PREFIX,
     * HTTP_TRANSPORT_PROPERTY_PREFIX and IS_SHARED_JMS. Changing it moves every key built from
     * those prefixes.
     */
    public static final String SHARED_CHANNEL_REF = "sharedChannel"; //$NON-NLS-1$
    public static final String SHARED_CHANNELS = "sharedChannels"; //$NON-NLS-1$
    public static final String SHARED_CHANNEL_TYPE = "SharedChannelType"; //$NON-NLS-1$
    public static final String HTTP_CHANNEL_TYPE = "HttpChannelType"; //$NON-NLS-1$
    /**
     * httpChannel is the middle segment of HTTP_TRANSPORT_PROPERTY_PREFIX, just as JMS_CHANNEL is
     * for the JMS prefix.
     */
    public static final String HTTP_CHANNEL = "httpChannel"; //$NON-NLS-1$
    public static final String EXPOSE_SECURITY_CONTEXT = "exposeSecurityContext"; //$NON-NLS-1$
    public static final String HTTP_CHANNEL_USE_BASIC_AUTH = "useBasicAuthentication"; //$NON-NLS-1$
    public static final String HTTP_URI = "httpURI"; //$NON-NLS-1$

    public static final String ACT_SEND_REPLY_CFG_CLASS = "SendReplyActivityConfigClass"; //$NON-NLS-1$
    public static final String ACT_SEND_FAULT_CFG_CLASS = "SendFaultActivityConfigClass"; //$NON-NLS-1$

    public static final String PARAM_BASIC_AUTH_IDENTITY = "basicHttpAuthIdentity"; //$NON-NLS-1$
    /**
     * Same local name, ssl, that JMS_SSL_FIELD uses, but without the braced namespace in front.
     */
    public static final String PARAM_SSL = "ssl"; //$NON-NLS-1$

    public static final String PARAM_RESET_CONFIG_USING_WSDL = "resetConfigUsingWsdl"; //$NON-NLS-1$

    /**
     * Holds the same string, endpointURL, as PARAM_CL_RT_CTX_ENDPOINT_URL. The two are separate
     * literals, so editing one does not change the other.
     */
    public static final String PARAM_ENDPOINT_URL = "endpointURL"; //$NON-NLS-1$
    public static final String PARAM_WSDL_TYPE = "WsdlType"; //$NON-NLS-1$
    public static final String PARAM_WSDL = "wsdl"; //$NON-NLS-1$
    public static final String PARAM_SERVER_NAME = "serverName"; //$NON-NLS-1$
    public static final String PARAM_SERVICE_NAME = "serviceName"; //$NON-NLS-1$
    public static final String PARAM_OPERATION_NAME = "operationName"; //$NON-NLS-1$

    public static final String PARAM_INPUT_MSG_SCHEMA_NAME = "inputMessageSchemaName"; //$NON-NLS-1$
    public static final String PARAM_INPUT_MSG_ELEMENT_NAME = "inputMessageElementName"; //$NON-NLS-1$
    public static final String PARAM_OUTPUT_MSG_SCHEMA_NAME = "outputMessageSchemaName"; //$NON-NLS-1$
    public static final String PARAM_OUTPUT_MSG_ELEMENT_NAME = "outputMessageElementName"; //$NON-NLS-1$
    /**
     * Every value in this group is a bare camel-case name with no path prefix, unlike the JMS
     * *_FIELD keys further down.
     */
    public static final String PARAM_HAS_REPLY = "hasReply"; //$NON-NLS-1$
    public static final String PARAM_URN = "Urn"; //$NON-NLS-1$
    public static final String PARAM_INPUT_HEADERS_MSG = "inputHeadersMessage"; //$NON-NLS-1$
    public static final String PARAM_OUTPUT_HEADERS_MSG = "outputHeadersMessage"; //$NON-NLS-1$
    public static final String PARAM_SOAP_FAULTS_MSG = "soapFaults"; //$NON-NLS-1$
    public static final String PARAM_FAULT_HEADERS_MSG = "faultHeadersMessage"; //$NON-NLS-1$
    public static final String PARAM_FAULT_HEADERS = "faultHeaders"; //$NON-NLS-1$
    public static final String PARAM_INPUT_HEADERS = "inputHeaders"; //$NON-NLS-1$
    public static final String PARAM_OUTPUT_HEADERS = "outputHeaders"; //$NON-NLS-1$

    public static final String PARAM_EVENT_SOURCE = "eventSource"; //$NON-NLS-1$

    public static final String PARAM_SERVICE_TYPE = "ServiceType"; //$NON-NLS-1$
    /**
     * Follows the same pairing pattern: ServiceType with service, ServiceListType with
     * serviceList, and OperationType with operation.
     */
    public static final String PARAM_PORTTYPE_OR_SERVICE = "service"; //$NON-NLS-1$
    public static final String PARAM_SERVICE_PORT = "servicePort"; //$NON-NLS-1$
    public static final String PARAM_SERVICE_LIST_TYPE = "ServiceListType"; //$NON-NLS-1$
    public static final String PARAM_SERVICE_LIST = "serviceList"; //$NON-NLS-1$
    public static final String PARAM_OPERATION_TYPE = "OperationType"; //$NON-NLS-1$
    public static final String PARAM_OPERATION = "operation"; //$NON-NLS-1$
    public static final String PARAM_OPERATION_SIGN = "operationSign"; //$NON-NLS-1$
    public static final String PARAM_SOAP_USE = "soapUse"; //$NON-NLS-1$
    public static final String PARAM_OPERATION_STYLE = "operationStyle"; //$NON-NLS-1$

    public static final String PARAM_DESCRIPTION = "Description"; //$NON-NLS-1$
    public static final String PARAM_GENERATED = "generated"; //$NON-NLS-1$
    /**
     * The value timeout is also held by PARAM_CL_RT_CTX_TIMEOUT, which QN_PARAM_CL_RT_CTX_TIMEOUT
     * wraps as a qualified name.
     */
    public static final String PARAM_TIMEOUT = "timeout"; //$NON-NLS-1$
    public static final String PARAM_DATA = "data"; //$NON-NLS-1$

    public static final String PARAM_LOCATION = "location"; //$NON-NLS-1$
    public static final String PARAM_REPO_LOCATION = "repoLocation"; //$NON-NLS-1$
    public static final String PARAM_WS_REPOSITORY_TYPE = "WsRepositoryType"; //$NON-NLS-1$
    public static final String PARAM_WS_REPOSITORY = "wsRepository"; //$NON-NLS-1$
    public static final String PARAM_PORT = "port"; //$NON-NLS-1$
    public static final String PARAM_FAULT_MESSAGE = "faultMessage"; //$NON-NLS-1$

    /**
     * The value soapAction is identical to PARAM_CL_RT_CTX_SOAP_ACTION, so an equals check cannot
     * tell the two keys apart.
     */
    public static final String PARAM_SOAP_ACTION = "soapAction"; //$NON-NLS-1$
    public static final String PARAM_WSDL_INPUT_NS = "inputNamespace"; //$NON-NLS-1$
    public static final String PARAM_WSDL_OUTPUT_NS = "outputNamespace"; //$NON-NLS-1$
    public static final String PARAM_WSDL_FAULT_NS = "faultNamespace"; //$NON-NLS-1$
    public static final String PARAM_WSDL_NS_ROOT = "wsdlNamespaceRoot"; //$NON-NLS-1$
    public static final String PARAM_PORT_ADDRESS_PREFIX = "portAddressPrefix"; //$NON-NLS-1$
    public static final String PARAM_EMBED_WSDL_COMPONENTS = "embedWsdlComponents"; //$NON-NLS-1$
    public static final String PARAM_EMBED_SCHEMA_COMPONENTS = "embedSchemaComponents"; //$NON-NLS-1$
    public static final String PARAM_EMBED_JNDI_PROPERTIES = "embedJndiProperties"; //$NON-NLS-1$
    public static final String PARAM_DEFAULT_FAULT_TYPE = "defaultFaultType"; //$NON-NLS-1$
    public static final String PARAM_DEFAULT_FAULT_ELEMENT = "defaultFaultElement"; //$NON-NLS-1$
    /**
     * measureUnit is the key. The five labels that follow are its values, each written with a
     * trailing (s), so a comparison must include those characters: "second" does not equal
     * PARAM_SECONDS.
     */
    public static final String PARAM_MEASUREUNIT = "measureUnit"; //$NON-NLS-1$
    public static final String PARAM_MILLISECONDS = "millisecond(s)"; //$NON-NLS-1$
    public static final String PARAM_SECONDS = "second(s)"; //$NON-NLS-1$
    public static final String PARAM_MINUTES = "minute(s)"; //$NON-NLS-1$
    public static final String PARAM_HOURS = "hour(s)"; //$NON-NLS-1$
    public static final String PARAM_DAYS = "day(s)"; //$NON-NLS-1$

    /**
     * Both context names start with an underscore, which keeps them apart from the plain keys
     * above. QN_PARAM_CL_RUN_TIME_CONTEXT qualifies _configData with PLUGIN_NAMESPACE.
     */
    public static final String PARAM_CL_RUN_TIME_CONTEXT_TYPE = "runTimeContextType"; //$NON-NLS-1$
    public static final String PARAM_CL_RUN_TIME_CONTEXT = "_configData"; //$NON-NLS-1$
    public static final String PARAM_CL_CUSTOM_PROPERTIES_CONTEXT = "_applicationProperties"; //$NON-NLS-1$
    public static final String PARAM_CL_RT_CTX_HTTP_HOST = "host";//$NON-NLS-1$
    /**
     * The HTTP runtime-context keys repeat the values of PARAM_ENDPOINT_URL, PARAM_SOAP_ACTION and
     * PARAM_TIMEOUT.
     */
    public static final String PARAM_CL_RT_CTX_ENDPOINT_URL = "endpointURL";//$NON-NLS-1$
    public static final String PARAM_CL_RT_CTX_SOAP_ACTION = "soapAction";//$NON-NLS-1$
    public static final String PARAM_CL_RT_CTX_TIMEOUT = "timeout";//$NON-NLS-1$
    /**
     * Runtime JMS destination keys are bare names. The matching configuration fields use different
     * suffixes under the JMS prefix, such as JMSTo and JMSReplyTo.
     */
    public static final String PARAM_CL_RT_CTX_TARGET_ADDRESS = "JMSTargetDestination";//$NON-NLS-1$
    public static final String PARAM_CL_RT_CTX_REPLY_ADDRESS = "JMSReplyDestination";//$NON-NLS-1$
    public static final String PARAM_CL_RT_CTX_FAULT_ADDRESS = "JMSFaultDestination";//$NON-NLS-1$
    public static final String PARAM_CL_RT_CTX_JMS_PRIORITY = "JMSPriority";//$NON-NLS-1$
    public static final String PARAM_CL_RT_CTX_JMS_TYPE = "JMSType";//$NON-NLS-1$
    public static final String PARAM_CL_RT_CTX_JMS_EXPIRATION = "JMSExpiration";//$NON-NLS-1$
    /**
     * The name says persistence, but the value is JMSDeliveryMode, the same suffix that
     * JMS_DELIVERY_MODE_FIELD appends to the JMS prefix.
     */
    public static final String PARAM_CL_RT_CTX_JMS_PERSISTENCE = "JMSDeliveryMode";//$NON-NLS-1$

    /**
     * Operation kinds are compared as exact strings, including the hyphen in One-way and the
     * slashes in Request/Reply and Solicit/Response.
     */
    public static final String OP_ONE_WAY = "One-way";//$NON-NLS-1$
    public static final String OP_NOTIFICATION = "Notification";//$NON-NLS-1$
    public static final String OP_REQUEST_REPLY = "Request/Reply";//$NON-NLS-1$
    public static final String OP_SOLICIT_RESPONSE = "Solicit/Response";//$NON-NLS-1$
    public static final String OP_NOT_DETERMINED = ""; //$NON-NLS-1$

    /**
     * RPC is all capitals while Document has only an initial capital, so a case-sensitive match
     * must use these exact spellings.
     */
    public static final String OP_STYLE_RPC = "RPC"; //$NON-NLS-1$
    public static final String OP_STYLE_DOCUMENT = "Document"; //$NON-NLS-1$
    public static final String OP_STYLE_NO_SPECIFIED = ""; //$NON-NLS-1$

    /**
     * Angle-bracketed text placed where a real description or service name would be. It can be
     * told apart from a real value only if real values never take this exact form.
     */
    public static final String PARAM_MSG_NO_DESCRIPTION = "<No description>"; //$NON-NLS-1$

    public static final String PARAM_EVS_OPERATION = "process"; //$NON-NLS-1$

    public static final String NO_SERVICE_NAME = "<No service>"; //$NON-NLS-1$

    public static final String FILTER_EXPORT = "export"; //$NON-NLS-1$

    public static final String PROJECT_NAME_DT = "ProjectName-DT"; //$NON-NLS-1$
    public static final String PROJECT_NAME_RT = "ProjectName-RT"; //$NON-NLS-1$

    /**
     * A number, unlike JMS_MAX_SESSIONS, which is only the key under which a session count is
     * stored.
     */
    public static final int DEFAULT_MAX_SESSIONS = 1;
    public static final String HEADERS_WRAPPER_ELEMENT = "headers"; //$NON-NLS-1$
    /**
     * The trailing dot is part of the prefix: WRAPPED_HEADER_ELEMENT_PREFIX + "Foo" yields
     * "Header.Foo".
     */
    public static final String WRAPPED_HEADER_ELEMENT_PREFIX = "Header."; //$NON-NLS-1$

    public static final String DUMMY_URL = "dummy.com"; //$NON-NLS-1$
    /**
     * Each pair differs only in its first path segment: the _1_0 forms start with /tnt/ and the
     * _1_1 forms with /bw/. PREFIX_WSIL exists only in the /bw/ form.
     */
    public static final String PREFIX_TNT_1_0 = "/tnt/"; //$NON-NLS-1$
    public static final String PREFIX_TNT_1_1 = "/bw/"; //$NON-NLS-1$
    public static final String PREFIX_SERVICES_1_0 = "/tnt/services/"; //$NON-NLS-1$
    public static final String PREFIX_SERVICES_1_1 = "/bw/services/"; //$NON-NLS-1$
    public static final String PREFIX_WSIL = "/bw/inspection/"; //$NON-NLS-1$
    public static final String PREFIX_RESOURCES_1_0 = "/tnt/resources/"; //$NON-NLS-1$
    public static final String PREFIX_RESOURCES_1_1 = "/bw/resources/"; //$NON-NLS-1$

    /**
     * Placeholder tokens wrapped in braces, so they cannot be mistaken for a real host name or
     * path segment.
     */
    public static final String GENERIC_HOST_NAME = "{HOST}"; //$NON-NLS-1$
    public static final String GENERIC_ROUTER_URN = "{ROUTER-URN}"; //$NON-NLS-1$
    /**
     * These hold the same strings as PREFIX_SERVICES_1_0 and PREFIX_SERVICES_1_1 as separate
     * literals, so editing one pair leaves the other unchanged.
     */
    public static final String ROUTER_URN_1_0 = "/tnt/services/"; //$NON-NLS-1$
    public static final String ROUTER_URN_1_1 = "/bw/services/"; //$NON-NLS-1$

    /**
     * The default ports are Strings, so a caller that needs a number must parse them:
     * Integer.parseInt(DEFAULT_HTTP_PORT_NO) gives 9090.
     */
    public static final String DEFAULT_HTTP_PORT_NO = "9090";
    public static final String DEFAULT_HTTPS_PORT_NO = "9091";

    /*------------------------------------------
     * Meta information
     *------------------------------------------*/
    public static final String META_NAMESPACE = "http://tibco.com/namespaces/tnt/plugins/soap/meta"; //$NON-NLS-1$
    /**
     * The two part keys begin with double underscores, while the kind values type, element and
     * wrapped are plain words.
     */
    public static final String META_PART_NAME = "__part_name"; //$NON-NLS-1$
    public static final String META_PART_KIND = "__part_kind"; //$NON-NLS-1$
    public static final String META_PART_TYPE = "type"; //$NON-NLS-1$
    public static final String META_PART_ELEMENT = "element"; //$NON-NLS-1$
    public static final String META_PART_WRAPPED_ELEMENT = "wrapped";

    /**
     * These are earlier XML Schema namespace URIs. They differ from the current schema namespaces,
     * so an exact match against one set never matches the other.
     */
    public static final String PRE_CR_SCHEMA_INSTANCE_NAMESPACE = "http://www.w3.org/1999/XMLSchema-instance";
    public static final String PRE_CR_SCHEMA_NAMESPACE = "http://www.w3.org/1999/XMLSchema";
    /**
     * UI configuration
     */
    public static final String PROPERTY_PART = "part"; //$NON-NLS-1$
    /**
     * The value type is the same string as META_PART_TYPE.
     */
    public static final String PROPERTY_TYPE = "type"; //$NON-NLS-1$
    public static final String PROPERTY_INPUT_ATTACHMENT_BINDINGS = "inputAttachmentBindings"; //$NON-NLS-1$
    public static final String PROPERTY_OUTPUT_ATTACHMENT_BINDINGS = "outputAttachmentBindings"; //$NON-NLS-1$

    public static final String DISPLAY_NAME_KEY_FILE_SINK_LIMIT_HELP = "fileSinkLimitHelp"; //$NON-NLS-1$

    /**
     * configuration views
     */
    public static final String CONFIG_VIEW = "Configuration"; //$NON-NLS-1$
    public static final String TRANSPORT_VIEW = "Transport"; //$NON-NLS-1$
    public static final String ADVANCED_VIEW = "Advanced"; //$NON-NLS-1$
    public static final String GENERAL_VIEW = "general"; //$NON-NLS-1$
    public static final String OUTPUT_ATTACHMENT_POLICY_VIEW = "OutputAttachmentPolicy"; //$NON-NLS-1$
    /**
     * The five view names from here down are separate literals equal to PARAM_INPUT_HEADERS_MSG,
     * PARAM_OUTPUT_HEADERS_MSG, PARAM_SOAP_FAULTS_MSG and the two PROPERTY_*_ATTACHMENT_BINDINGS
     * values.
     */
    public static final String INPUT_HEADERS_VIEW = "inputHeadersMessage";
    public static final String OUTPUT_HEADERS_VIEW = "outputHeadersMessage";
    public static final String SOAP_FAULTS_VIEW = "soapFaults";
    public static final String INPUT_ATTACHMENTS_VIEW = "inputAttachmentBindings";
    public static final String OUTPUT_ATTACHMENTS_VIEW = "outputAttachmentBindings";

    public static final String WSDL_VIEW = "WsdlSource"; //$NON-NLS-1$
    public static final String HTTP_TRANSPORT_VIEW = "HttpView"; //$NON-NLS-1$
    public static final String JMS_TRANSPORT_VIEW = "JmsView"; //$NON-NLS-1$
    public static final String JNDI_TRANSPORT_VIEW = "JndiView"; //$NON-NLS-1$
    public static final String TRANSPORT_PROPERTIES = "TransportProperties"; //$NON-NLS-1$

    /**
     * Four JNDI initial context factory class names, held only as strings. None of these classes
     * is loaded when the array is built, and none has to be on the classpath for this interface to
     * initialize.
     */
    public static final String[] contextFactoryOptions = {
        "com.tibco.tibjms.naming.TibjmsInitialContextFactory", //$NON-NLS-1$
        "weblogic.jndi.WLInitialContextFactory", //$NON-NLS-1$
        "com.ibm.websphere.naming.WsnInitialContextFactory", //$NON-NLS-1$
        "com.sun.jndi.fscontext.RefFSContextFactory" //$NON-NLS-1$
    };

    /**
     * The separator used to join the channel path segments below into slash-separated field keys.
     */
    public static final String XPATH_SEPARATOR = "/"; //$NON-NLS-1$

    /**
     * JMS channel
     */
    public static final String JMS_CHANNEL = "jmsChannel"; //$NON-NLS-1$
    /**
     * Evaluates to "sharedChannels/jmsChannel/", trailing slash included. That is why
     * JMS_TO_DESTINATION_FIELD becomes "sharedChannels/jmsChannel/JMSTo" with no extra separator.
     */
    public static final String JMS_TRANSPORT_PROPERTY_PREFIX = SHARED_CHANNELS + XPATH_SEPARATOR + JMS_CHANNEL
            + XPATH_SEPARATOR;
    /**
     * Evaluates to "sharedChannels/httpChannel/". The two HTTP field keys that follow are bare
     * names and do not use it.
     */
    public static final String HTTP_TRANSPORT_PROPERTY_PREFIX = SHARED_CHANNELS + XPATH_SEPARATOR + HTTP_CHANNEL
            + XPATH_SEPARATOR;
    public static final String HTTP_PARSE_POST_DATA_FIELD = "parsePostData";
    public static final String HTTP_PARAMETERS_FIELD = "customField";

    public static final String JMS_CONNECTION_FILTER = "ae.shared.JMSConnectionKey"; //$NON-NLS-1$
    /**
     * Each JMS *_FIELD built from JMS_TRANSPORT_PROPERTY_PREFIX is still a compile-time constant,
     * because it is a concatenation of constants. Callers therefore hold the full path inlined.
     */
    public static final String JMS_TO_DESTINATION_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSTo";
    public static final String JMS_DESTINATION_TYPE_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSDestinationType";//$NON-NLS-1$
    /**
     * A bare key with no JMS prefix, unlike the destination fields on either side of it.
     */
    public static final String TIME_TYPE_FIELD = "timeoutType";
    public static final String JMS_REPLY_DESTINATION_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSReplyTo";
    public static final String JMS_FAULT_DESTINATION_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSFaultTo"; //$NON-NLS-1$
    public static final String JMS_MESSAGE_TYPE_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSMessageType";
    /**
     * Two entries for each. The message types are capitalised and the destination types are lower
     * case, so comparisons must match that casing.
     */
    public static final String[] JMS_ALLOWED_MESSAGE_TYPES = { "Bytes", "Text" }; //$NON-NLS-1$ //$NON-NLS-2$
    public static final String[] JMS_DESTINATION_TYPES = { "queue", "topic" };//$NON-NLS-1$//$NON-NLS-2$

    public static final String JMS_NAMING_TEST_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "NamingTest";
    public static final String JMS_NAMING_INITIAL_CONTEXT_FACTORY_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX
            + "NamingInitialContextFactory";
    public static final String JMS_NAMING_URL_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "NamingURL";
    public static final String JMS_NAMING_PRINCIPAL_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "NamingPrincipal";
    public static final String JMS_NAMING_CREDENTIAL_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "NamingCredential";//$NON-NLS-1$
    public static final String JMS_USER_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSUserName";//$NON-NLS-1$
    public static final String JMS_PASSWORD_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSPassword";
    public static final String JMS_CONNECTION_FACTORY_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "ConnectionFactory";
    /**
     * JMS_USE_SSL_FLAG is a bare key. JMS_SSL_FIELD is written as a namespace in braces followed
     * by the local name ssl, and neither one uses the JMS prefix.
     */
    public static final String JMS_USE_SSL_FLAG = "useSsl";
    public static final String JMS_SSL_FIELD = "{http://www.tibco.com/xmlns/aemeta/services/2002}ssl";//$NON-NLS-1$
    /**
     * Like the other prefixed keys, this expands to "sharedChannels/jmsChannel/" followed by its
     * suffix, here ConnectionFactorySSLPassword.
     */
    public static final String JMS_CONNECTION_FACTORY_SSL_PASSWORD_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX
            + "ConnectionFactorySSLPassword";

    /**
     * Bare node names, nested as NamingProperties, then NamingProperty, then its Name, Type and
     * Value children. None of them carries the JMS prefix.
     */
    public static final String JMS_NAMING_PROPERTIES_NODE = "NamingProperties";//$NON-NLS-1$
    public static final String JMS_NAMING_PROPERTY_NODE = "NamingProperty";//$NON-NLS-1$
    public static final String JMS_NAMING_PROPERTIES_NAME_NODE = "NamingPropertyName";//$NON-NLS-1$
    public static final String JMS_NAMING_PROPERTIES_TYPE_NODE = "NamingPropertyType";//$NON-NLS-1$
    public static final String JMS_NAMING_PROPERTIES_VALUE_NODE = "NamingPropertyValue";//$NON-NLS-1$

    /**
     * These aliases refer to the *_NODE constants rather than repeating the literals, so a change
     * to a node name carries over to its *_FIELD or *_COL alias.
     */
    public static final String JMS_NAMING_PROPERTY_FIELD = JMS_NAMING_PROPERTY_NODE;
    public static final String JMS_NAMING_PROPERTIES_FIELD = JMS_NAMING_PROPERTIES_NODE;
    public static final String JMS_NAMING_PROPERTIES_NAME_COL = JMS_NAMING_PROPERTIES_NAME_NODE;
    public static final String JMS_NAMING_PROPERTIES_TYPE_COL = JMS_NAMING_PROPERTIES_TYPE_NODE;
    public static final String JMS_NAMING_PROPERTIES_VALUE_COL = JMS_NAMING_PROPERTIES_VALUE_NODE;

    public static final String JMS_NAMING_VALIDATE_SECURITY_CONTEXT_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX
            + "JMSNamingValidateSecurityContext";

    public static final String JMS_DELIVERY_MODE_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSDeliveryMode";
    /**
     * The configuration key ends in JMSTimeToLive, while the runtime-context key
     * PARAM_CL_RT_CTX_JMS_EXPIRATION is JMSExpiration. The two are not interchangeable.
     */
    public static final String JMS_EXPIRATION_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSTimeToLive";
    public static final String JMS_PRIORITY_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSPriority";//$NON-NLS-1$
    public static final String JMS_TYPE_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSType";
    public static final String JMS_ACKNOWLEDGEMENT_MODE_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX
            + "JMSAcknowledgementMode";//$NON-NLS-1$
    /**
     * Holds only the key for a session count. DEFAULT_MAX_SESSIONS supplies the number 1.
     */
    public static final String JMS_MAX_SESSIONS = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSMaxSessions";//$NON-NLS-1$

    public static final String JMS_DURABLE = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSDurable";//$NON-NLS-1$
    public static final String JMS_DURABLE_NAME = JMS_TRANSPORT_PROPERTY_PREFIX + "JMSDurableName";//$NON-NLS-1$
    public static final String JMS_MESSAGE_SELECTOR_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX
            + "JMSMessageSelector"; //$NON-NLS-1$
    /**
     * Spells out the same path as JMS_TRANSPORT_PROPERTY_PREFIX + "shareJms", giving
     * "sharedChannels/jmsChannel/shareJms".
     */
    public static final String IS_SHARED_JMS = SHARED_CHANNELS + XPATH_SEPARATOR + JMS_CHANNEL + XPATH_SEPARATOR
           + "shareJms";
    /**
     * makeName receives the whole slash-separated path as one string, so the resulting name
     * contains the slashes.
     */
    public static final ExpandedName QN_IS_SHARED_JMS = ExpandedName.makeName(IS_SHARED_JMS);

    public static final String JMS_APPLICATION_PROPERTIES_IN_MESSAGE_NODE = "ApplicationPropertiesInMessage";
    public static final String JMS_APPLICATION_PROPERTIES_OUT_MESSAGE_NODE = "ApplicationPropertiesOutMessage";
    public static final String JMS_APPLICATION_PROPERTIES_NODE = "ApplicationProperties";//$NON-NLS-1$
    /**
     * These wrap only the bare node names. The *_FIELD keys below instead prepend the JMS prefix
     * to the same node names.
     */
    public static final ExpandedName QN_JMS_APPLICATION_PROPERTIES_IN_MESSAGE_NODE = ExpandedName
            .makeName(JMS_APPLICATION_PROPERTIES_IN_MESSAGE_NODE);
    public static final ExpandedName QN_JMS_APPLICATION_PROPERTIES_OUT_MESSAGE_NODE = ExpandedName
            .makeName(JMS_APPLICATION_PROPERTIES_OUT_MESSAGE_NODE);

    public static final String JMS_APPLICATION_PROPERTIES_IN_MESSAGE_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX
            + JMS_APPLICATION_PROPERTIES_IN_MESSAGE_NODE;
    public static final String JMS_APPLICATION_PROPERTIES_OUT_MESSAGE_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX
            + JMS_APPLICATION_PROPERTIES_OUT_MESSAGE_NODE;
    public static final String JMS_APPLICATION_PROPERTIES_FIELD = JMS_TRANSPORT_PROPERTY_PREFIX
            + JMS_APPLICATION_PROPERTIES_NODE;//$NON-NLS-1$

    /**
     * The only qualified name in this file built with the two-argument makeName, passing
     * PLUGIN_NAMESPACE. Every other QN_ field and SOAP_ATTACHMENT_STYLE_EN pass only a name.
     */
    public static final ExpandedName QN_PARAM_CL_RUN_TIME_CONTEXT = ExpandedName.makeName(PLUGIN_NAMESPACE,
            PluginConstants.PARAM_CL_RUN_TIME_CONTEXT);
    public static final ExpandedName QN_PARAM_CL_RT_CTX_TIMEOUT = ExpandedName.makeName(PARAM_CL_RT_CTX_TIMEOUT);

    public static final ExpandedName QN_EXPOSE_SECURITY_CONTEXT = ExpandedName.makeName(EXPOSE_SECURITY_CONTEXT);

    /**
     * SOAP version
     */
    public static final String SOAP_VERSION = "soapVersion";//$NON-NLS-1$
    /**
     * The version labels include a space and a dot, so they must be matched exactly as written.
     */
    public static final String SOAP_11 = "SOAP 1.1";//$NON-NLS-1$
    public static final String SOAP_12 = "SOAP 1.2";//$NON-NLS-1$

    /**
     * SOAP attachments
     */
    public static final String SOAP_ATTACHMENT_STYLE = "soapAttachmentStyle";//$NON-NLS-1$
    public static final String SOAP_FAULT_NAMES = "soapFaultNames";//$NON-NLS-1$
    /**
     * This field is built once, at interface initialization, from the key string; it is not a
     * compile-time constant.
     */
    public static final ExpandedName SOAP_ATTACHMENT_STYLE_EN = ExpandedName.makeName(SOAP_ATTACHMENT_STYLE);
    public static final String MTOM = "MTOM";//$NON-NLS-1$
    public static final String SwA = "SwA";//$NON-NLS-1$
    /**
     * SwA comes first, and it is also DEFAULT_ATTACHMENT_STYLE, so index 0 of this array is the
     * default style.
     */
    public static final String[] ATTACHMENT_STYLES = { SwA, MTOM };

    public static final String DEFAULT_ATTACHMENT_STYLE = SwA;

    public static final String WSDL_URI_20 = "http://www.w3.org/2005/05/wsdl";//$NON-NLS-1$

    public static final String EMPTY_STRING = "";

    /**
     * Scheme values are all upper case. They are stored under the authScheme key defined just
     * below, separately from the requireBasicAuth key.
     */
    public static final String AUTH_SCHEME_NONE = "NONE";
    public static final String AUTH_SCHEME_BASIC = "BASIC";
    public static final String AUTH_SCHEME_NTLM = "NTLM";

    public static final String SEND_HTTP_TRANPORT_REQUIRE_AUTH_SCHEME = "authScheme"; //$NON-NLS-1$
    public static final String PARAM_NTLM_DOMAIN = "domain"; //$NON-NLS-1$

    public static final ExpandedName QN_SEND_HTTP_TRANPORT_REQUIRE_BASIC_AUTH = ExpandedName
            .makeName(SEND_HTTP_TRANPORT_REQUIRE_BASIC_AUTH);
    public static final ExpandedName QN_SEND_HTTP_TRANPORT_REQUIRE_AUTH_SCHEME = ExpandedName
            .makeName(SEND_HTTP_TRANPORT_REQUIRE_AUTH_SCHEME);
    /**
     * The domain key wrapped by this qualified name is a bare name, so it shares no prefix with
     * the JMS or HTTP channel paths.
     */
    public static final ExpandedName QN_PARAM_NTLM_DOMAIN = ExpandedName.makeName(PARAM_NTLM_DOMAIN);

}
