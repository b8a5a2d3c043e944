/*
 * Shared constants for the AE plugin: the bundle ID used for its messages, error codes, JMS SSL
 * setting names, transformation-plugin keys and a time-to-live property name. AEEventSourceContext
 * implements this interface and uses PluginClassName and PluginEndpointName to read the
 * transformation plugin's class and endpoint from an activity's configuration, while AEException
 * registers its resource bundle under AE_PLUGIN_MSG.
 */
package com.tibco.plugin.ae;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Message keys and configuration names used by the AE plugin.
 */
public interface AEMessageKeys {
	/**
	 * Plugin ID under which AEException registers its resource bundle at class load.
	 */
	public final static String AE_PLUGIN_MSG = "AEPLUGIN";
	public final static String AE_PACKAGE = "com.tibco.plugin.ae.MessageCode";

	/**
	 * Error codes are AE_PLUGIN_MSG, a dash and four digits, each distinct here; the numbering
	 * skips 0024 through 0032, and any of these can be passed as the messageID of an AEException.
	 */
	public final static String MTREE_APPEND_ERR = "AEPLUGIN-0001";
	public final static String CANNOT_FIND_ENDPOINT_OBJECT = "AEPLUGIN-0002";
	public final static String CANNOT_START_MAPP = "AEPLUGIN-0003";
	public final static String CANNOT_ACTIVATE_INBOX_SUBSCRIBER = "AEPLUGIN-0004";
	public final static String CANNOT_ACTIVATE_SUBSCRIBER = "AEPLUGIN-0005";
	public final static String CANNOT_ACTIVATE_RPC_SERVER = "AEPLUGIN-0006";
	public final static String CANNOT_ACTIVATE_PUBLISHER = "AEPLUGIN-0007";
	public final static String CANNOT_ACTIVATE_RPC_CLIENT = "AEPLUGIN-0008";
	public final static String CANNOT_FIND_SESSION = "AEPLUGIN-0009";
	public final static String CANNOT_CONFIRM_MSG = "AEPLUGIN-0010";
	public final static String CANNOT_SEND_MESSAGE = "AEPLUGIN-0011";
	public final static String CANNOT_GET_INBOX_SUBJECT = "AEPLUGIN-0012";
	public final static String CANNOT_DEACTIVATE_TRANSPORT = "AEPLUGIN-0013";
	public final static String CANNOT_DESERIALIZE_CLASS = "AEPLUGIN-0014";
	public final static String CANNOT_DESERIALIZE_OPERATION_CLASS = "AEPLUGIN-0015";
	public final static String CANNOT_SERIALIZE_OPERATION_CLASS = "AEPLUGIN-0016";
	public final static String CANNOT_DESERIALIZE_OPERATION_REPLY = "AEPLUGIN-0017";
	public final static String CANNOT_SERIALIZE_OPERATION_REPLY = "AEPLUGIN-0018";
	public final static String CANNOT_CREATE_EVENT_CONTEXT = "AEPLUGIN-0019";
	public final static String ERROR_CREATING_EVENT = "AEPLUGIN-0020";
	public final static String SESSION_NOT_CREATED = "AEPLUGIN-0021";
	public final static String CANNOT_RESOLVE_PREFIX = "AEPLUGIN-0022";
	public final static String NO_DATA_FOUND = "AEPLUGIN-0023";
	public final static String CANNOT_SERIALIZE_NON_AE_NAMESPACE = "AEPLUGIN-0033";
	public final static String SERIALIZATION_ERROR = "AEPLUGIN-0034";
	public final static String BAD_INNER_SEQUENCE = "AEPLUGIN-0035";
	public final static String MISSING_AE_META = "AEPLUGIN-0036";

	public final static ExpandedName SubscriberName = ExpandedName.makeName("SubscriberName");

	//SSL parameters for JMS
	public final static String JMS_SSL_ENVIRONMENT = "ssl";
	/**
	 * Each SSL setting comes as a plain string and an ExpandedName built from the same text, so
	 * either kind of lookup can use it; the two must stay spelled alike.
	 */
	public final static ExpandedName JMS_SSL_ENVIRONMENT_EN = ExpandedName.makeName("ssl");
	public final static String JMS_USE_SSL = "useSsl";
	public final static ExpandedName JMS_USE_SSL_EN = ExpandedName.makeName("useSsl");
	public final static String JMS_SSL_TRACE = "trace";
	public final static ExpandedName JMS_SSL_TRACE_EN = ExpandedName.makeName("trace");
	public final static String JMS_SSL_DBG_TRACE = "debugTrace";
	public final static ExpandedName JMS_SSL_DBG_TRACE_EN = ExpandedName.makeName("debugTrace");
	public final static String JMS_SSL_STRONG_CIPHER = "strongCipherSuitesOnly";
	public final static ExpandedName JMS_SSL_STRONG_CIPHER_EN = ExpandedName.makeName("strongCipherSuitesOnly");
	public final static String JMS_SSL_CERT = "cert";
	public final static ExpandedName JMS_SSL_CERT_EN = ExpandedName.makeName("cert");
	public final static String JMS_SSL_VERIFY_HOST = "verifyHost";
	public final static ExpandedName JMS_SSL_VERIFY_HOST_EN = ExpandedName.makeName("verifyHost");
	public final static String JMS_SSL_VERIFY_HOSTNAME = "verifyHostName";
	public final static ExpandedName JMS_SSL_VERIFY_HOSTNAME_EN = ExpandedName.makeName("verifyHostName");
	public final static String JMS_SSL_EXPECTED_HOSTNAME = "expectedHostName";
	public final static ExpandedName JMS_SSL_EXPECTED_HOSTNAME_EN = ExpandedName.makeName("expectedHostName");
	public final static String JMS_SSL_ID = "identity";
	public final static ExpandedName JMS_SSL_ID_EN = ExpandedName.makeName("identity");
	public final static String JMS_SSL_CLIENT_CERT = "certUrl";
	public final static ExpandedName JMS_SSL_CLIENT_CERT_EN = ExpandedName.makeName("certUrl");
	public final static String JMS_SSL_CLIENT_PK = "privateKeyUrl";
	public final static ExpandedName JMS_SSL_CLIENT_PK_EN = ExpandedName.makeName("privateKeyUrl");
	/**
	 * Names the passphrase setting only; it holds no passphrase value.
	 */
	public final static String JMS_SSL_CLIENT_PK_PWD = "passPhrase";
	public final static ExpandedName JMS_SSL_CLIENT_PK_PWD_EN = ExpandedName.makeName("passPhrase");
	// used for transformation
	public final static ExpandedName PluginName = ExpandedName.makeName("tpPluginName");
	/**
	 * The Rendezvous constructor of AEEventSourceContext reads the plugin class and endpoint names
	 * with these two keys, and only after the plugin has loaded.
	 */
	public final static ExpandedName PluginClassName = ExpandedName.makeName("tpPluginClassName");
	public final static ExpandedName PluginEndpointName = ExpandedName.makeName("tpPluginEndpointName");
	
    /**
     * A single dotted property name, unlike the short element names above.
     */
    public final static ExpandedName TimeToLive=ExpandedName.makeName("ae.aepalette.sharedProperties.timeToLive");

}
