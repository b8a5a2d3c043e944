/*
 * Declares the EMF package for the connection model: its registry name, namespace URI and prefix,
 * the class IDs, and one accessor per class and per feature, each returning the metadata object
 * that implementation classes and the nested Literals constants point at. Loading the interface
 * runs BcsrPackageImpl.init() to fill eINSTANCE, and Literals reads each of its constants from
 * that instance the first time Literals itself is touched, so the package is built before any
 * literal is used. Model objects such as BCCertificateImpl return these literals from
 * eStaticClass.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The package of the connection model: its classes and their features, as BcsrPackageImpl builds
 * them. Class IDs follow the creation order there.
 */
public interface BcsrPackage extends EPackage {
	/**
	 * Short name of the package, the same text as the prefix below.
	 */
	String eNAME = "bcsr";

	/**
	 * Key under which EMF registries find this package; saved models carry it, so changing it
	 * stops documents written with the old URI from resolving to this package.
	 */
	String eNS_URI = "http://ns.tibco.com/bw/palette/bcsr";

	/**
	 * Prefix written for this namespace when models are serialized to XML.
	 */
	String eNS_PREFIX = "bcsr";

	/**
	 * Set when BcsrPackage is first loaded; all uses of this field see the one object init
	 * returns.
	 */
	BcsrPackage eINSTANCE = com.tibco.bw.sharedresource.bc.model.bcsr.impl.BcsrPackageImpl.init();

	/**
	 * Classifier IDs run from 0 to 6; inserting a class in the middle shifts every later ID, so a
	 * new class created second would move BC_CERTIFICATE from 2 to 3.
	 */
	int BC_CONNECTION = 0;

	int BC_OPERATION = 1;

	int BC_CERTIFICATE = 2;

	int BC_SCHEMA = 3;

	int BC_SCHEMA_INFO = 4;

	int BC_OPERATION_INFO = 5;

	int BCAE_INFO = 6;


	/**
	 * The connection class carries general settings first, then its reference lists, then JDBC, RV
	 * and JMS settings, each transport group marked by its prefix in the accessor name.
	 */
	EClass getBCConnection();

	EAttribute getBCConnection_InstallationName();

	EAttribute getBCConnection_PpTransport();

	EAttribute getBCConnection_UpdatePPTransport();

	EAttribute getBCConnection_Protocols();

	EAttribute getBCConnection_Protocol();

	/**
	 * A reference, not an attribute, so it holds model objects rather than plain values like its
	 * neighbours.
	 */
	EReference getBCConnection_ImportedOperations();

	EAttribute getBCConnection_UseSmartId();

	EAttribute getBCConnection_SmartId();

	EAttribute getBCConnection_SupportsTid();

	/**
	 * Operation infos, schemas and AE infos are references; BcOperationInfoConfigPropsProvider and
	 * BcAeInfoConfigPropsProvider read entries of the matching opInfoList and aeInfoList elements.
	 */
	EReference getBCConnection_OpInfoList();

	EReference getBCConnection_SchemaList();

	EReference getBCConnection_AeInfoList();

	/**
	 * Database settings of the connection.
	 */
	EAttribute getBCConnection_JdbcType();

	EAttribute getBCConnection_JdbcDriver();

	EAttribute getBCConnection_JdbcUrl();

	EAttribute getBCConnection_JdbcUsername();

	EAttribute getBCConnection_JdbcPassword();

	EAttribute getBCConnection_RvInstallationName();

	EAttribute getBCConnection_RvSubjectPrefix();

	EAttribute getBCConnection_RvService();

	EAttribute getBCConnection_RvNetwork();

	EAttribute getBCConnection_RvDaemon();

	EAttribute getBCConnection_RvQualityService();

	EAttribute getBCConnection_RvAutoConfirm();

	EAttribute getBCConnection_RvLocalCmName();

	EAttribute getBCConnection_RvPreregisteredBCQueueName();

	EAttribute getBCConnection_RvUseProcessBasedLedger();

	EAttribute getBCConnection_RvFileBasedLedger();

	EAttribute getBCConnection_RvLocalDistributedQueueName();

	EAttribute getBCConnection_RvQueueSettings();

	EAttribute getBCConnection_RvWorkerWeight();

	EAttribute getBCConnection_RvWorkerTasks();

	EAttribute getBCConnection_RvSchedulerWeight();

	EAttribute getBCConnection_RvSchedulerHeartbeat();

	EAttribute getBCConnection_RvSchedulerActivation();

	EAttribute getBCConnection_RvWorkerCompleteTime();

	/**
	 * JMS settings, with separate credentials for the JMS server and for the JNDI lookup.
	 */
	EAttribute getBCConnection_JmsInstallationName();

	EAttribute getBCConnection_JmsInstallationPrefix();

	EAttribute getBCConnection_JmsJmsUsername();

	EAttribute getBCConnection_JmsJmsPassword();

	EAttribute getBCConnection_JmsJndiContextFactory();

	EAttribute getBCConnection_JmsJndiContextUrl();

	EAttribute getBCConnection_JmsJndiUsername();

	EAttribute getBCConnection_JmsJndiPassword();

	EAttribute getBCConnection_JmsTopicConnectionFactory();

	EAttribute getBCConnection_JmsQueueConnectionFactory();

	EAttribute getBCConnection_JmsAutoConfirm();

	EAttribute getBCConnection_JmsAutoCreateDestinations();

	EAttribute getBCConnection_JmsReconnect();

	EAttribute getBCConnection_JmsReconnectMaxDuration();

	EAttribute getBCConnection_JmsSecured();

	EAttribute getBCConnection_JmsVerifyJmsServer();

	/**
	 * The only reference among the JMS features; the others are attributes.
	 */
	EReference getBCConnection_JmsTrustedJmsServerCertificates();

	EAttribute getBCConnection_JmsExpectedJmsServerHostName();

	EAttribute getBCConnection_JmsStrongCiphersOnly();

	EAttribute getBCConnection_JmsUseTrace();

	/**
	 * Its single Name attribute is the one BCOperationImpl stores under feature ID 1.
	 */
	EClass getBCOperation();

	EAttribute getBCOperation_Name();

	/**
	 * Its single Data attribute is the one BCCertificateImpl stores under feature ID 1.
	 */
	EClass getBCCertificate();

	EAttribute getBCCertificate_Data();

	/**
	 * Name, content, compressed flag and parse flag, the same four items BcSchemaConfigProps
	 * numbers 11 to 14.
	 */
	EClass getBCSchema();

	EAttribute getBCSchema_Name();

	EAttribute getBCSchema_Content();

	EAttribute getBCSchema_Compressed();

	EAttribute getBCSchema_ParseSchema();

	/**
	 * The same four items BcSchemaInfoConfigProps numbers 11 to 14, in the same order.
	 */
	EClass getBCSchemaInfo();

	EAttribute getBCSchemaInfo_RootElementName();

	EAttribute getBCSchemaInfo_SchemaName();

	EAttribute getBCSchemaInfo_SchemaNamespace();

	EAttribute getBCSchemaInfo_ValidationType();

	/**
	 * Matches BcOperationInfoConfigPropsProvider's ids 11 to 14: name, notify flag, then input and
	 * output schema lists held as references.
	 */
	EClass getBCOperationInfo();

	EAttribute getBCOperationInfo_Name();

	EAttribute getBCOperationInfo_Notify();

	EReference getBCOperationInfo_InputSchemas();

	EReference getBCOperationInfo_OutputSchemas();

	/**
	 * Accessor order here puts BaseType before Subject, while BcAeInfoConfigPropsProvider's ids
	 * put subject before baseType, so ids there cannot be derived from positions here.
	 */
	EClass getBCAEInfo();

	EAttribute getBCAEInfo_Name();

	EAttribute getBCAEInfo_BaseType();

	EAttribute getBCAEInfo_Subject();

	EAttribute getBCAEInfo_MessageIDFld();

	EAttribute getBCAEInfo_OperationIDFld();

	EAttribute getBCAEInfo_ProtocolIDFld();

	EAttribute getBCAEInfo_ClosureFld();

	EAttribute getBCAEInfo_PayLoadFld();

	EAttribute getBCAEInfo_MiscMsg();

	EAttribute getBCAEInfo_AeClassName();

	EAttribute getBCAEInfo_FromBC();

	/**
	 * A reference, the counterpart of the "aeSchemaDetails" child that BcAeInfoConfigPropsProvider
	 * reads as property 22.
	 */
	EReference getBCAEInfo_AeSchemaDetails();

	/**
	 * Factory paired with this package for creating its model objects.
	 */
	BcsrFactory getBcsrFactory();

	/**
	 * Constants named CLASS__FEATURE, each fetched once from eINSTANCE, so code can refer to
	 * metadata without calling the accessors; they hold the same objects the accessors return.
	 */
	interface Literals {
		/**
		 * First access to any constant here initializes all of them in declaration order.
		 */
		EClass BC_CONNECTION = eINSTANCE.getBCConnection();

		EAttribute BC_CONNECTION__INSTALLATION_NAME = eINSTANCE.getBCConnection_InstallationName();

		EAttribute BC_CONNECTION__PP_TRANSPORT = eINSTANCE.getBCConnection_PpTransport();

		EAttribute BC_CONNECTION__UPDATE_PP_TRANSPORT = eINSTANCE.getBCConnection_UpdatePPTransport();

		EAttribute BC_CONNECTION__PROTOCOLS = eINSTANCE.getBCConnection_Protocols();

		EAttribute BC_CONNECTION__PROTOCOL = eINSTANCE.getBCConnection_Protocol();

		EReference BC_CONNECTION__IMPORTED_OPERATIONS = eINSTANCE.getBCConnection_ImportedOperations();

		EAttribute BC_CONNECTION__USE_SMART_ID = eINSTANCE.getBCConnection_UseSmartId();

		EAttribute BC_CONNECTION__SMART_ID = eINSTANCE.getBCConnection_SmartId();

		EAttribute BC_CONNECTION__SUPPORTS_TID = eINSTANCE.getBCConnection_SupportsTid();

		EReference BC_CONNECTION__OP_INFO_LIST = eINSTANCE.getBCConnection_OpInfoList();

		EReference BC_CONNECTION__SCHEMA_LIST = eINSTANCE.getBCConnection_SchemaList();

		EReference BC_CONNECTION__AE_INFO_LIST = eINSTANCE.getBCConnection_AeInfoList();

		EAttribute BC_CONNECTION__JDBC_TYPE = eINSTANCE.getBCConnection_JdbcType();

		EAttribute BC_CONNECTION__JDBC_DRIVER = eINSTANCE.getBCConnection_JdbcDriver();

		EAttribute BC_CONNECTION__JDBC_URL = eINSTANCE.getBCConnection_JdbcUrl();

		EAttribute BC_CONNECTION__JDBC_USERNAME = eINSTANCE.getBCConnection_JdbcUsername();

		EAttribute BC_CONNECTION__JDBC_PASSWORD = eINSTANCE.getBCConnection_JdbcPassword();

		EAttribute BC_CONNECTION__RV_INSTALLATION_NAME = eINSTANCE.getBCConnection_RvInstallationName();

		EAttribute BC_CONNECTION__RV_SUBJECT_PREFIX = eINSTANCE.getBCConnection_RvSubjectPrefix();

		EAttribute BC_CONNECTION__RV_SERVICE = eINSTANCE.getBCConnection_RvService();

		EAttribute BC_CONNECTION__RV_NETWORK = eINSTANCE.getBCConnection_RvNetwork();

		EAttribute BC_CONNECTION__RV_DAEMON = eINSTANCE.getBCConnection_RvDaemon();

		EAttribute BC_CONNECTION__RV_QUALITY_SERVICE = eINSTANCE.getBCConnection_RvQualityService();

		EAttribute BC_CONNECTION__RV_AUTO_CONFIRM = eINSTANCE.getBCConnection_RvAutoConfirm();

		EAttribute BC_CONNECTION__RV_LOCAL_CM_NAME = eINSTANCE.getBCConnection_RvLocalCmName();

		EAttribute BC_CONNECTION__RV_PREREGISTERED_BC_QUEUE_NAME = eINSTANCE.getBCConnection_RvPreregisteredBCQueueName();

		EAttribute BC_CONNECTION__RV_USE_PROCESS_BASED_LEDGER = eINSTANCE.getBCConnection_RvUseProcessBasedLedger();

		EAttribute BC_CONNECTION__RV_FILE_BASED_LEDGER = eINSTANCE.getBCConnection_RvFileBasedLedger();

		EAttribute BC_CONNECTION__RV_LOCAL_DISTRIBUTED_QUEUE_NAME = eINSTANCE.getBCConnection_RvLocalDistributedQueueName();

		EAttribute BC_CONNECTION__RV_QUEUE_SETTINGS = eINSTANCE.getBCConnection_RvQueueSettings();

		EAttribute BC_CONNECTION__RV_WORKER_WEIGHT = eINSTANCE.getBCConnection_RvWorkerWeight();

		EAttribute BC_CONNECTION__RV_WORKER_TASKS = eINSTANCE.getBCConnection_RvWorkerTasks();

		EAttribute BC_CONNECTION__RV_SCHEDULER_WEIGHT = eINSTANCE.getBCConnection_RvSchedulerWeight();

		EAttribute BC_CONNECTION__RV_SCHEDULER_HEARTBEAT = eINSTANCE.getBCConnection_RvSchedulerHeartbeat();

		EAttribute BC_CONNECTION__RV_SCHEDULER_ACTIVATION = eINSTANCE.getBCConnection_RvSchedulerActivation();

		EAttribute BC_CONNECTION__RV_WORKER_COMPLETE_TIME = eINSTANCE.getBCConnection_RvWorkerCompleteTime();

		EAttribute BC_CONNECTION__JMS_INSTALLATION_NAME = eINSTANCE.getBCConnection_JmsInstallationName();

		EAttribute BC_CONNECTION__JMS_INSTALLATION_PREFIX = eINSTANCE.getBCConnection_JmsInstallationPrefix();

		EAttribute BC_CONNECTION__JMS_JMS_USERNAME = eINSTANCE.getBCConnection_JmsJmsUsername();

		EAttribute BC_CONNECTION__JMS_JMS_PASSWORD = eINSTANCE.getBCConnection_JmsJmsPassword();

		EAttribute BC_CONNECTION__JMS_JNDI_CONTEXT_FACTORY = eINSTANCE.getBCConnection_JmsJndiContextFactory();

		EAttribute BC_CONNECTION__JMS_JNDI_CONTEXT_URL = eINSTANCE.getBCConnection_JmsJndiContextUrl();

		EAttribute BC_CONNECTION__JMS_JNDI_USERNAME = eINSTANCE.getBCConnection_JmsJndiUsername();

		EAttribute BC_CONNECTION__JMS_JNDI_PASSWORD = eINSTANCE.getBCConnection_JmsJndiPassword();

		EAttribute BC_CONNECTION__JMS_TOPIC_CONNECTION_FACTORY = eINSTANCE.getBCConnection_JmsTopicConnectionFactory();

		EAttribute BC_CONNECTION__JMS_QUEUE_CONNECTION_FACTORY = eINSTANCE.getBCConnection_JmsQueueConnectionFactory();

		EAttribute BC_CONNECTION__JMS_AUTO_CONFIRM = eINSTANCE.getBCConnection_JmsAutoConfirm();

		EAttribute BC_CONNECTION__JMS_AUTO_CREATE_DESTINATIONS = eINSTANCE.getBCConnection_JmsAutoCreateDestinations();

		EAttribute BC_CONNECTION__JMS_RECONNECT = eINSTANCE.getBCConnection_JmsReconnect();

		EAttribute BC_CONNECTION__JMS_RECONNECT_MAX_DURATION = eINSTANCE.getBCConnection_JmsReconnectMaxDuration();

		EAttribute BC_CONNECTION__JMS_SECURED = eINSTANCE.getBCConnection_JmsSecured();

		EAttribute BC_CONNECTION__JMS_VERIFY_JMS_SERVER = eINSTANCE.getBCConnection_JmsVerifyJmsServer();

		EReference BC_CONNECTION__JMS_TRUSTED_JMS_SERVER_CERTIFICATES = eINSTANCE.getBCConnection_JmsTrustedJmsServerCertificates();

		EAttribute BC_CONNECTION__JMS_EXPECTED_JMS_SERVER_HOST_NAME = eINSTANCE.getBCConnection_JmsExpectedJmsServerHostName();

		EAttribute BC_CONNECTION__JMS_STRONG_CIPHERS_ONLY = eINSTANCE.getBCConnection_JmsStrongCiphersOnly();

		EAttribute BC_CONNECTION__JMS_USE_TRACE = eINSTANCE.getBCConnection_JmsUseTrace();

		EClass BC_OPERATION = eINSTANCE.getBCOperation();

		EAttribute BC_OPERATION__NAME = eINSTANCE.getBCOperation_Name();

		EClass BC_CERTIFICATE = eINSTANCE.getBCCertificate();

		EAttribute BC_CERTIFICATE__DATA = eINSTANCE.getBCCertificate_Data();

		EClass BC_SCHEMA = eINSTANCE.getBCSchema();

		EAttribute BC_SCHEMA__NAME = eINSTANCE.getBCSchema_Name();

		EAttribute BC_SCHEMA__CONTENT = eINSTANCE.getBCSchema_Content();

		EAttribute BC_SCHEMA__COMPRESSED = eINSTANCE.getBCSchema_Compressed();

		EAttribute BC_SCHEMA__PARSE_SCHEMA = eINSTANCE.getBCSchema_ParseSchema();

		EClass BC_SCHEMA_INFO = eINSTANCE.getBCSchemaInfo();

		EAttribute BC_SCHEMA_INFO__ROOT_ELEMENT_NAME = eINSTANCE.getBCSchemaInfo_RootElementName();

		EAttribute BC_SCHEMA_INFO__SCHEMA_NAME = eINSTANCE.getBCSchemaInfo_SchemaName();

		EAttribute BC_SCHEMA_INFO__SCHEMA_NAMESPACE = eINSTANCE.getBCSchemaInfo_SchemaNamespace();

		EAttribute BC_SCHEMA_INFO__VALIDATION_TYPE = eINSTANCE.getBCSchemaInfo_ValidationType();

		EClass BC_OPERATION_INFO = eINSTANCE.getBCOperationInfo();

		EAttribute BC_OPERATION_INFO__NAME = eINSTANCE.getBCOperationInfo_Name();

		EAttribute BC_OPERATION_INFO__NOTIFY = eINSTANCE.getBCOperationInfo_Notify();

		EReference BC_OPERATION_INFO__INPUT_SCHEMAS = eINSTANCE.getBCOperationInfo_InputSchemas();

		EReference BC_OPERATION_INFO__OUTPUT_SCHEMAS = eINSTANCE.getBCOperationInfo_OutputSchemas();

		/**
		 * Named BCAE_INFO to match the class ID constant above.
		 */
		EClass BCAE_INFO = eINSTANCE.getBCAEInfo();

		EAttribute BCAE_INFO__NAME = eINSTANCE.getBCAEInfo_Name();

		EAttribute BCAE_INFO__BASE_TYPE = eINSTANCE.getBCAEInfo_BaseType();

		EAttribute BCAE_INFO__SUBJECT = eINSTANCE.getBCAEInfo_Subject();

		EAttribute BCAE_INFO__MESSAGE_ID_FLD = eINSTANCE.getBCAEInfo_MessageIDFld();

		EAttribute BCAE_INFO__OPERATION_ID_FLD = eINSTANCE.getBCAEInfo_OperationIDFld();

		EAttribute BCAE_INFO__PROTOCOL_ID_FLD = eINSTANCE.getBCAEInfo_ProtocolIDFld();

		EAttribute BCAE_INFO__CLOSURE_FLD = eINSTANCE.getBCAEInfo_ClosureFld();

		EAttribute BCAE_INFO__PAY_LOAD_FLD = eINSTANCE.getBCAEInfo_PayLoadFld();

		EAttribute BCAE_INFO__MISC_MSG = eINSTANCE.getBCAEInfo_MiscMsg();

		EAttribute BCAE_INFO__AE_CLASS_NAME = eINSTANCE.getBCAEInfo_AeClassName();

		EAttribute BCAE_INFO__FROM_BC = eINSTANCE.getBCAEInfo_FromBC();

		EReference BCAE_INFO__AE_SCHEMA_DETAILS = eINSTANCE.getBCAEInfo_AeSchemaDetails();
	}
}
