/*
 * Shared constants for the JTA user-transaction plugin: configuration field names, message keys
 * for the connection test, default values, a debug switch, exception-mapping data, connection-test
 * status codes and well-known UserTransaction JNDI names. Classes use these names unqualified by
 * implementing the interface, as the connection test thread and the utility class do.
 */
package com.tibco.plugin.transaction.jtausertransaction;

public interface JTAUserTransactionPluginConstants {

    // the property used for jndi configuration
    // fields
    String FLD_USE_PREDEFINED_JNDI_CONFIG = "UseSharedJndiConfig";
    String FLD_JNDI_CONFIGURATION = "JndiSharedConfiguration";
    String FLD_CONFIG_PROVIDER_URL = "ProviderUrl";
    String FLD_CONFIG_CONTEXT_FACTORY = "ContextFactory";
    String FLD_CONFIG_USER_NAME = "UserName";
    String FLD_CONFIG_USER_PASSWORD = "UserPassword";
    String FLD_USERTRANSACTION_NAME = "UserTransactionName";
    String FLD_TRANSACTION_TIMEOUT = "TransactionTimeout";
    String FLD_CONFIG_CONNECTION_RETRY = "ConnectionRetry";
    String FLD_VALIDATE_JNDI_SECURITY_CONTEXT = "ValidateJndiSecurityContext";
    String FLD_CONFIG_TRANSACTIONMANAGER_JAVA_CLASS = "TMClass";
    String FLD_CONFIG_TEST_CONNECTION = "TestConnection";
    // The ConnectionTest Resources are also under this Tag
    String MSG_CONFIG_JTA_CONNECTION_TEST = "JTAConnectionTest";
    String MSG_CONFIG_TESTING_JNDI_CONNECTION = "TestingJNDIConnection";
    String MSG_CONFIG_CONNECTION_SUCCESSFUL = "ConnectionSuccessful";
    String MSG_CONFIG_CONNECTION_ABORTED = "ConnectionAborted";
    String MSG_CONFIG_TEST_ELAPSED_TIME = "TestElapsedTime";
    String DEFAULT_FIELD_CHOICE_LIST = " ";
    // Default value
    int DEFAULT_CONNECTION_RETRY = 3;
    int DEFAULT_TRANSACTION_TIMEOUT = 0;
    String ADVANCED_VIEW_NAME = "Advanced";
    // Debug
    String DEBUG_PROP = "com.tibco.plugin.transaction.jtausertransaction.debug";
    /**
     * Evaluated once, when the interface is initialized; it is true only when the system property
     * is exactly "true" (case-sensitive), so "TRUE" or a later change to the property leaves
     * tracing off.
     */
    boolean DUBUG_TRACING_ON = System.getProperty(DEBUG_PROP) != null && System.getProperty(DEBUG_PROP).equals("true") ? true : false;
    // JTA Transaction Manager Java Class Names
    String JTA_TM_JAVA_CLASS_NAME = "com.tibco.plugin.transaction.jtausertransaction.JTAUserTransactionTransactionManager";
    // JTA Plugin Exception specific Fields - Mapping of Plugin Exceptions to
    // corresponding TypeFields
    String NS_JTA_TRANS_GROUP_EXCEPTIONS = "www.tibco.com/plugin/transaction/jtausertransaction/TransactionGroupException";
    String JAVAX_NAMING_NAMING_EXCEPTION = "javax.naming.NamingException";
    /**
     * Exception class names that createMatchingExceptionNode accepts; a type name must equal an
     * entry before an exception node is built, so adding a name here widens what
     * setJndiSecurityContext can attach.
     */
    String JTA_TRANS_GROUP_EXCEPTION_LIST[] = { JAVAX_NAMING_NAMING_EXCEPTION };
    // JNDI Connection test status
    int JNDI_CONNECTION_TESTING = 0;
    int JNDI_CONNECTION_SUCCESSFUL = 1;
    int JNDI_CONNECTION_ABORTED = 2;
    int JNDI_CONNECTION_FAILED = 3;
    String JTAPLUGIN_MSG_CODE = "JTATM";
    String JTAPLUGIN_MSG_PACKAGE = "com.tibco.plugin.transaction.jtausertransaction.MessageCode";
    String JTAPLUGIN_RESOURCE_BUNDLE = "com.tibco.plugin.transaction.jtausertransaction.Resources";
    String JTAPLUGIN_RESOURCE_TYPE_CONFIG = "ae.shared.JTAUserTransactionSharedConfiguration";
    // JNDI Look up names
    String USER_TRANS_NAME_IBM_WEBSPHERE = "jta/usertransaction";
    String USER_TRANS_NAME_JBOSS = "UserTransaction";
    String USER_TRANS_NAME_BEA_WEBLOGIC = "javax.transaction.UserTransaction";
    String USER_TRANS_NAME_STANDARD = "java:comp/UserTransaction";
}
