/*
 * Collects shared string constants for JMS setup: connection form field names, JNDI settings,
 * request-type names, and the names of management requests and their responses. Several values
 * match element names that JMSPassportExtract reads as literals, such as providerUrl,
 * jndiContextURL and clientID. Renaming a constant here therefore does not change what that class
 * reads.
 */
package com.tibco.plugin.sharepoint.jms;

/**
 * Because this is an interface, every field is implicitly public static final. The explicit
 * modifiers on some lines change nothing, and implementing classes see all the names unqualified.
 */
public interface JMSDataConstants {
	
	String ATTRIBUTE_USERNAME = "jmsUserName";
	String ATTRIBUTE_PASSWORD = "jmsPassword";
	
	String USE_SSL = "useConnSSL";
	String USE_PREDEFINED_JNDI_CONFIG = "useSharedJndiConfig";
	String USE_JNDI_FOR_CONNECTION_FACTORY = "useJNDI";
	String JNDI_CONFIGURATION ="sharedJndiConfig";
	String NAMING_PRINCIPAL = "jndiUserName";
	String NAMING_CREDENTIAL = "jndiPassword";

    String ADM_FACTORY_SSL_PASSWORD = "factorySSLPwd";

	String NAMING_INITIAL_CONTEXT_FACTORY = "jndiContextFactory";
	String NAMING_URL = "jndiContextURL";
	String PROVIDER_URL = "providerUrl";

	String JNDIPLUGIN_SHARED_CONFIG_RESOURCE_TYPE = "ae.shared.JNDISharedConfiguration";
	
	String CXN_TEST = "TestJMSConnection";
	String GET_CONFIG = "GetJMSConfig";	
	String NAMING_TOPIC_FACTORY = "topicConnFactory";
	String CXN_AUTO_GEN_CLIENTID = "autoGenClientID";
	String CXN_CLIENT_ID = "clientID";
	String CXN_EMS_CERTIFICATES = "emsCertsLocation";
	String CXN_MANAGEMENT_TIMEOUT = "managementTimeout";
	int JMS_REQUEST_TIMEOUT_VALUE = 30;
	public static final String SHARED_JMS_CONNFIELD =	"SharePointSharedJmsConnField";	
	public static final String JMS_DEFAULTS_TOPIC_FAC =	"TopicConnectionFactory";
	
	/**
	 * Fully qualified JNDI initial context factory class names kept as strings, so no provider
	 * library is needed at compile time.
	 */
	public static final String JMS_DEFAULTS_NAMING_FAC =	"com.tibco.tibjms.naming.TibjmsInitialContextFactory";
	public static final String JMS_ACTIVEMQ_FAC = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
	public static final String JMS_WEBSPHERE_FAC = "com.ibm.mq.jms.context.WMQInitialContextFactory";
	
	String MANAGE_REQUEST_TYPE = "RequestType";
	String MANAGE_CC_USERID = "UserID";
	String MANAGE_CC_PASSWORD = "Password";	
	String MANAGE_CC_SERVERNAME = "ServerOrAliasName";
	String MANAGE_CC_DESC = "Description";
	
	/**
	 * Request-type names pair with the response names below; only the server and transfer requests
	 * have IS variants.
	 */
	String MANAGE_REQUEST_CONFIGTYPE = "ManageConfigRequest";
	String MANAGE_REQUEST_SERVERTYPE = "ManageServerRequest";
	String MANAGE_REQUEST_DEFINITIONTYPE = "ManageTransferRequest";
	
	
	String MANAGE_REQUEST_SERVERTYPE_IS = "ManageServerRequestIS";
	String MANAGE_REQUEST_DEFINITIONTYPE_IS = "ManageTransferRequestIS";
	
	
	String MANAGE_RESPONSE_CONFIGTYPE = "ManageConfigResponse";
	String MANAGE_RESPONSE_SERVERTYPE = "ManageServerResponse";
	String MANAGE_RESPONSE_DEFINITIONTYPE = "ManageTransferResponse";
}
