package com.tibco.bw.sharedresource.hadoop.model.hadoop;

import com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HadoopPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * Every model class here extends SubstitutableObject, which supplies the first structural feature.
 * That is why id 0 is SUBSTITUTION_BINDINGS in all ten classes and each class's own features start
 * at 1. The same inheritance explains why neither this interface nor Literals declares a getter or
 * literal for substitution bindings.
 */
public interface HadoopPackage extends EPackage {
	/**
	 * The package name.
	 *
	 */
	String eNAME = "hadoop";

	/**
	 * The package namespace URI.
	 *
	 */
	String eNS_URI = "http://ns.tibco.com/bw/sharedresource/hadoop";

	/**
	 * The package namespace name.
	 *
	 */
	String eNS_PREFIX = "hadoop";

	/**
	 * The singleton instance of the package.
	 *
	 */
	HadoopPackage eINSTANCE = HadoopPackageImpl
			.init();

	/**
	 * The nest reference key of the HDFS Connection
	 *
	 */
    public static final String NAMED_REF_KEY_HDFSCONNECTION="hdfsconncetion";

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl <em>HCatalog Connection</em>}' class.
	 *
	 */
    int HCATALOG_CONNECTION = 0;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 *
	 */
    int HCATALOG_CONNECTION__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>HCatalog URL</b></em>' attribute.
	 *
	 */
    int HCATALOG_CONNECTION__HCATALOG_URL = 1;

	/**
	 * The feature id for the '<em><b>User Name</b></em>' attribute.
	 *
	 */
    int HCATALOG_CONNECTION__USER_NAME = 2;

	/**
	 * The feature id for the '<em><b>Password</b></em>' attribute.
	 *
	 */
    int HCATALOG_CONNECTION__PASSWORD = 3;

	/**
	 * The feature id for the '<em><b>HDFS Connection</b></em>' attribute.
	 *
	 */
    int HCATALOG_CONNECTION__HDFS_CONNECTION = 4;

	/**
	 * The feature id for the '<em><b>Databases</b></em>' containment reference list.
	 *
	 */
    int HCATALOG_CONNECTION__DATABASES = 5;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 *
	 */
    int HCATALOG_CONNECTION__NAME = 6;

	/**
	 * The feature id for the '<em><b>Enable Kerberos</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__ENABLE_KERBEROS = 7;
	
	/**
	 * The feature id for the '<em><b>Kerberos Method</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__KERBEROS_METHOD = 8;

	/**
	 * The feature id for the '<em><b>Kerberos Principal</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__KERBEROS_PRINCIPAL = 9;

	/**
	 * The feature id for the '<em><b>Key Tab</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__KEY_TAB = 10;

	/**
	 * The feature id for the '<em><b>Kerberos Password</b></em>'  attribute.
	 *
	 */
	int HCATALOG_CONNECTION__KERBEROS_PASSWORD = 11;
	
	/**
	 * The feature id for the '<em><b>LoginModuleFile Path</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__LOGIN_MODULE_FILE_PATH = 12;
	
	/**
	 * The feature id for the '<em><b>SSL</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__SSL = 13;
	
	/**
	 * The feature id for the '<em><b>Trust Store</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__TRUST_STORE = 14;
	
	/**
	 * The feature id for the '<em><b>Trust Store Password</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__TRUST_STORE_PASSWORD = 15;

	/**
	 * The feature id for the '<em><b>Key Store</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__KEY_STORE = 16;

	/**
	 * The feature id for the '<em><b>Key Store Password</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__KEY_STORE_PASSWORD = 17;

	/**
	 * The feature id for the '<em><b>HCatalog URL Type</b></em>' attribute.
	 *
	 */
	int HCATALOG_CONNECTION__HCATALOG_URL_TYPE = 18;

	/**
	 * The number of structural features of the '<em>HCatalog Connection</em>' class.
	 *
	 */
    int HCATALOG_CONNECTION_FEATURE_COUNT = 19;

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.TableConfigurationImpl <em>Table Configuration</em>}' class.
	 *
	 */
    int TABLE_CONFIGURATION = 1;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 *
	 */
    int TABLE_CONFIGURATION__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>Rows</b></em>' containment reference list.
	 *
	 */
    int TABLE_CONFIGURATION__ROWS = 1;

	/**
	 * The feature id for the '<em><b>Description</b></em>' attribute.
	 *
	 */
    int TABLE_CONFIGURATION__DESCRIPTION = 2;

	/**
	 * The feature id for the '<em><b>Comment</b></em>' attribute.
	 *
	 */
    int TABLE_CONFIGURATION__COMMENT = 3;

	/**
	 * The feature id for the '<em><b>Location</b></em>' attribute.
	 *
	 */
    int TABLE_CONFIGURATION__LOCATION = 4;

	/**
	 * The number of structural features of the '<em>Table Configuration</em>' class.
	 *
	 */
    int TABLE_CONFIGURATION_FEATURE_COUNT = 5;

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.DatabaseImpl <em>Database</em>}' class.
	 *
	 */
    int DATABASE = 2;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 *
	 */
    int DATABASE__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>Location</b></em>' attribute.
	 *
	 */
    int DATABASE__LOCATION = 1;

	/**
	 * The feature id for the '<em><b>Comment</b></em>' attribute.
	 *
	 */
    int DATABASE__COMMENT = 2;

	/**
	 * The feature id for the '<em><b>Tables</b></em>' containment reference list.
	 *
	 */
    int DATABASE__TABLES = 3;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 *
	 */
    int DATABASE__NAME = 4;

	/**
	 * The feature id for the '<em><b>Description</b></em>' attribute.
	 *
	 */
    int DATABASE__DESCRIPTION = 5;

	/**
	 * The feature id for the '<em><b>Rows</b></em>' containment reference list.
	 *
	 */
    int DATABASE__ROWS = 6;

	/**
	 * The number of structural features of the '<em>Database</em>' class.
	 *
	 */
    int DATABASE_FEATURE_COUNT = 7;

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.NameValuePairImpl <em>Name Value Pair</em>}' class.
	 *
	 */
    int NAME_VALUE_PAIR = 3;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 *
	 */
    int NAME_VALUE_PAIR__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 *
	 */
    int NAME_VALUE_PAIR__NAME = 1;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute.
	 *
	 */
    int NAME_VALUE_PAIR__VALUE = 2;

	/**
	 * The number of structural features of the '<em>Name Value Pair</em>' class.
	 *
	 */
    int NAME_VALUE_PAIR_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.TableAdvancedImpl <em>Table Advanced</em>}' class.
	 *
	 */
    int TABLE_ADVANCED = 4;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 *
	 */
    int TABLE_ADVANCED__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>Partitioned</b></em>' attribute.
	 *
	 */
    int TABLE_ADVANCED__PARTITIONED = 1;

	/**
	 * The feature id for the '<em><b>Ouput Format</b></em>' attribute.
	 *
	 */
    int TABLE_ADVANCED__OUPUT_FORMAT = 2;

	/**
	 * The feature id for the '<em><b>Owner</b></em>' attribute.
	 *
	 */
    int TABLE_ADVANCED__OWNER = 3;

	/**
	 * The feature id for the '<em><b>Input Format</b></em>' attribute.
	 *
	 */
    int TABLE_ADVANCED__INPUT_FORMAT = 4;

	/**
	 * The feature id for the '<em><b>Permission</b></em>' attribute.
	 *
	 */
    int TABLE_ADVANCED__PERMISSION = 5;

	/**
	 * The feature id for the '<em><b>Group</b></em>' attribute.
	 *
	 */
    int TABLE_ADVANCED__GROUP = 6;

	/**
	 * The feature id for the '<em><b>Partition Rows</b></em>' containment reference list.
	 *
	 */
    int TABLE_ADVANCED__PARTITION_ROWS = 7;

	/**
	 * The feature id for the '<em><b>Table Rows</b></em>' containment reference list.
	 *
	 */
    int TABLE_ADVANCED__TABLE_ROWS = 8;

	/**
	 * The number of structural features of the '<em>Table Advanced</em>' class.
	 *
	 */
    int TABLE_ADVANCED_FEATURE_COUNT = 9;

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.TableImpl <em>Table</em>}' class.
	 *
	 */
    int TABLE = 5;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 *
	 */
    int TABLE__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>Table Configuration</b></em>' containment reference.
	 *
	 */
    int TABLE__TABLE_CONFIGURATION = 1;

	/**
	 * The feature id for the '<em><b>Table Advanced</b></em>' containment reference.
	 *
	 */
    int TABLE__TABLE_ADVANCED = 2;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 *
	 */
    int TABLE__NAME = 3;

	/**
	 * The number of structural features of the '<em>Table</em>' class.
	 *
	 */
    int TABLE_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.TableColumnRowImpl <em>Table Column Row</em>}' class.
	 *
	 */
    int TABLE_COLUMN_ROW = 6;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 *
	 */
    int TABLE_COLUMN_ROW__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 *
	 */
    int TABLE_COLUMN_ROW__NAME = 1;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 *
	 */
    int TABLE_COLUMN_ROW__TYPE = 2;

	/**
	 * The feature id for the '<em><b>Advanded Type</b></em>' attribute.
	 *
	 */
    int TABLE_COLUMN_ROW__ADVANDED_TYPE = 3;

	/**
	 * The feature id for the '<em><b>Comment</b></em>' attribute.
	 *
	 */
    int TABLE_COLUMN_ROW__COMMENT = 4;

	/**
	 * The number of structural features of the '<em>Table Column Row</em>' class.
	 *
	 */
    int TABLE_COLUMN_ROW_FEATURE_COUNT = 5;

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.PartitionColumnRowImpl <em>Partition Column Row</em>}' class.
	 *
	 */
    int PARTITION_COLUMN_ROW = 7;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 *
	 */
    int PARTITION_COLUMN_ROW__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 *
	 */
    int PARTITION_COLUMN_ROW__NAME = 1;

	/**
	 * The feature id for the '<em><b>Type</b></em>' attribute.
	 *
	 */
    int PARTITION_COLUMN_ROW__TYPE = 2;

	/**
	 * The feature id for the '<em><b>Comment</b></em>' attribute.
	 *
	 */
    int PARTITION_COLUMN_ROW__COMMENT = 3;

	/**
	 * The number of structural features of the '<em>Partition Column Row</em>' class.
	 *
	 */
    int PARTITION_COLUMN_ROW_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.TablePropertiesRowImpl <em>Table Properties Row</em>}' class.
	 *
	 */
    int TABLE_PROPERTIES_ROW = 8;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 *
	 */
    int TABLE_PROPERTIES_ROW__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 *
	 */
    int TABLE_PROPERTIES_ROW__NAME = 1;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute.
	 *
	 */
    int TABLE_PROPERTIES_ROW__VALUE = 2;

	/**
	 * The number of structural features of the '<em>Table Properties Row</em>' class.
	 *
	 */
    int TABLE_PROPERTIES_ROW_FEATURE_COUNT = 3;

	/**
	 * The meta object id for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.DatabasePropertiesRowImpl <em>Database Properties Row</em>}' class.
	 *
	 */
    int DATABASE_PROPERTIES_ROW = 9;

	/**
	 * The feature id for the '<em><b>Substitution Bindings</b></em>' attribute.
	 *
	 */
    int DATABASE_PROPERTIES_ROW__SUBSTITUTION_BINDINGS = 0;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 *
	 */
    int DATABASE_PROPERTIES_ROW__NAME = 1;

	/**
	 * The feature id for the '<em><b>Value</b></em>' attribute.
	 *
	 */
    int DATABASE_PROPERTIES_ROW__VALUE = 2;

	/**
	 * The number of structural features of the '<em>Database Properties Row</em>' class.
	 *
	 */
    int DATABASE_PROPERTIES_ROW_FEATURE_COUNT = 3;


	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection <em>HCatalog Connection</em>}'.
	 *
	 */
	EClass getHCatalogConnection();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getHCatalogURL <em>HCatalog URL</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_HCatalogURL();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getUserName <em>User Name</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_UserName();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getHDFSConnection <em>HDFS Connection</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_HDFSConnection();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getDatabases <em>Databases</em>}'.
	 *
	 */
	EReference getHCatalogConnection_Databases();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getName <em>Name</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getEnableKerberos <em>Enable Kerberos</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_EnableKerberos();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getKerberosMethod <em>Kerberos Method</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_KerberosMethod();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getKerberosPrincipal <em>Kerberos Principal</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_KerberosPrincipal();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getKeyTab <em>Key Tab</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_KeyTab();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getKerberosPassword <em>Kerberos Password</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_KerberosPassword();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getPassword <em>Password</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_Password();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getLoginModuleFilePath <em>LoginModuleFilePath</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_LoginModuleFilePath();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getSSL <em>SSL</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_SSL();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getTrustStore <em>Trust Store</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_TrustStore();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getTrustStorePassword <em>Trust Store Password</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_TrustStorePassword();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getKeyStore <em>Key Store</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_KeyStore();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getKeyStorePassword <em>Key Store Password</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_KeyStorePassword();
	
	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.HCatalogConnection#getHcatalogURLType <em>HCatalog URL Type</em>}'.
	 *
	 */
	EAttribute getHCatalogConnection_HCatalogURLType();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration <em>Table Configuration</em>}'.
	 *
	 */
	EClass getTableConfiguration();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getRows <em>Rows</em>}'.
	 *
	 */
	EReference getTableConfiguration_Rows();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getDescription <em>Description</em>}'.
	 *
	 */
	EAttribute getTableConfiguration_Description();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getComment <em>Comment</em>}'.
	 *
	 */
	EAttribute getTableConfiguration_Comment();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableConfiguration#getLocation <em>Location</em>}'.
	 *
	 */
	EAttribute getTableConfiguration_Location();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database <em>Database</em>}'.
	 *
	 */
	EClass getDatabase();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database#getLocation <em>Location</em>}'.
	 *
	 */
	EAttribute getDatabase_Location();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database#getComment <em>Comment</em>}'.
	 *
	 */
	EAttribute getDatabase_Comment();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database#getTables <em>Tables</em>}'.
	 *
	 */
	EReference getDatabase_Tables();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database#getName <em>Name</em>}'.
	 *
	 */
	EAttribute getDatabase_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database#getDescription <em>Description</em>}'.
	 *
	 */
	EAttribute getDatabase_Description();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Database#getRows <em>Rows</em>}'.
	 *
	 */
	EReference getDatabase_Rows();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.NameValuePair <em>Name Value Pair</em>}'.
	 *
	 */
	EClass getNameValuePair();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.NameValuePair#getName <em>Name</em>}'.
	 *
	 */
	EAttribute getNameValuePair_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.NameValuePair#getValue <em>Value</em>}'.
	 *
	 */
	EAttribute getNameValuePair_Value();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced <em>Table Advanced</em>}'.
	 *
	 */
	EClass getTableAdvanced();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#isPartitioned <em>Partitioned</em>}'.
	 *
	 */
	EAttribute getTableAdvanced_Partitioned();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getOuputFormat <em>Ouput Format</em>}'.
	 *
	 */
	EAttribute getTableAdvanced_OuputFormat();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getOwner <em>Owner</em>}'.
	 *
	 */
	EAttribute getTableAdvanced_Owner();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getInputFormat <em>Input Format</em>}'.
	 *
	 */
	EAttribute getTableAdvanced_InputFormat();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getPermission <em>Permission</em>}'.
	 *
	 */
	EAttribute getTableAdvanced_Permission();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getGroup <em>Group</em>}'.
	 *
	 */
	EAttribute getTableAdvanced_Group();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getPartitionRows <em>Partition Rows</em>}'.
	 *
	 */
	EReference getTableAdvanced_PartitionRows();

	/**
	 * Returns the meta object for the containment reference list '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableAdvanced#getTableRows <em>Table Rows</em>}'.
	 *
	 */
	EReference getTableAdvanced_TableRows();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table <em>Table</em>}'.
	 *
	 */
	EClass getTable();

	/**
	 * Returns the meta object for the containment reference '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table#getTableConfiguration <em>Table Configuration</em>}'.
	 *
	 */
	EReference getTable_TableConfiguration();

	/**
	 * Returns the meta object for the containment reference '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table#getTableAdvanced <em>Table Advanced</em>}'.
	 *
	 */
	EReference getTable_TableAdvanced();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.Table#getName <em>Name</em>}'.
	 *
	 */
	EAttribute getTable_Name();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow <em>Table Column Row</em>}'.
	 *
	 */
	EClass getTableColumnRow();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow#getName <em>Name</em>}'.
	 *
	 */
	EAttribute getTableColumnRow_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow#getType <em>Type</em>}'.
	 *
	 */
	EAttribute getTableColumnRow_Type();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow#getAdvandedType <em>Advanded Type</em>}'.
	 *
	 */
	EAttribute getTableColumnRow_AdvandedType();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TableColumnRow#getComment <em>Comment</em>}'.
	 *
	 */
	EAttribute getTableColumnRow_Comment();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow <em>Partition Column Row</em>}'.
	 *
	 */
	EClass getPartitionColumnRow();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow#getName <em>Name</em>}'.
	 *
	 */
	EAttribute getPartitionColumnRow_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow#getType <em>Type</em>}'.
	 *
	 */
	EAttribute getPartitionColumnRow_Type();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.PartitionColumnRow#getComment <em>Comment</em>}'.
	 *
	 */
	EAttribute getPartitionColumnRow_Comment();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow <em>Table Properties Row</em>}'.
	 *
	 */
	EClass getTablePropertiesRow();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow#getName <em>Name</em>}'.
	 *
	 */
	EAttribute getTablePropertiesRow_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.TablePropertiesRow#getValue <em>Value</em>}'.
	 *
	 */
	EAttribute getTablePropertiesRow_Value();

	/**
	 * Returns the meta object for class '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow <em>Database Properties Row</em>}'.
	 *
	 */
	EClass getDatabasePropertiesRow();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow#getName <em>Name</em>}'.
	 *
	 */
	EAttribute getDatabasePropertiesRow_Name();

	/**
	 * Returns the meta object for the attribute '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.DatabasePropertiesRow#getValue <em>Value</em>}'.
	 *
	 */
	EAttribute getDatabasePropertiesRow_Value();


	/**
	 * Returns the factory that creates the instances of the model.
	 *
	 */
	HadoopFactory getHadoopFactory();

	/**
	 * Defines literals for the meta objects that represent
	 * <ul>
	 *   <li>each class,</li>
	 *   <li>each feature of each class,</li>
	 *   <li>each enum,</li>
	 *   <li>and each data type</li>
	 * </ul>
	 *
	 */
	interface Literals {
		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.HCatalogConnectionImpl <em>HCatalog Connection</em>}' class.
		 *
		 */
		EClass HCATALOG_CONNECTION = eINSTANCE.getHCatalogConnection();

		/**
		 * The meta object literal for the '<em><b>HCatalog URL</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__HCATALOG_URL = eINSTANCE.getHCatalogConnection_HCatalogURL();

		/**
		 * The meta object literal for the '<em><b>User Name</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__USER_NAME = eINSTANCE.getHCatalogConnection_UserName();

		/**
		 * The meta object literal for the '<em><b>HDFS Connection</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__HDFS_CONNECTION = eINSTANCE.getHCatalogConnection_HDFSConnection();

		/**
		 * The meta object literal for the '<em><b>Databases</b></em>' containment reference list feature.
		 *
		 */
		EReference HCATALOG_CONNECTION__DATABASES = eINSTANCE.getHCatalogConnection_Databases();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__NAME = eINSTANCE.getHCatalogConnection_Name();

		/**
		 * The meta object literal for the '<em><b>Enable Kerberos</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__ENABLE_KERBEROS = eINSTANCE.getHCatalogConnection_EnableKerberos();

		/**
		 * The meta object literal for the '<em><b>Kerberos Method</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__KERBEROS_METHOD = eINSTANCE.getHCatalogConnection_KerberosMethod();
				
		/**
		 * The meta object literal for the '<em><b>Kerberos Principal</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__KERBEROS_PRINCIPAL = eINSTANCE.getHCatalogConnection_KerberosPrincipal();

		/**
		 * The meta object literal for the '<em><b>Key Tab</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__KEY_TAB = eINSTANCE.getHCatalogConnection_KeyTab();

		/**
		 * The meta object literal for the '<em><b>Kerberos Password</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__KERBEROS_PASSWORD = eINSTANCE.getHCatalogConnection_KerberosPassword();
		
		/**
		 * The meta object literal for the '<em><b>Password</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__PASSWORD = eINSTANCE.getHCatalogConnection_Password();

		/**
		 * The meta object literal for the '<em><b>LoginModuleFile Path</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__LOGIN_MODULE_FILE_PATH = eINSTANCE.getHCatalogConnection_LoginModuleFilePath();
		
		/**
		 * The meta object literal for the '<em><b>SSL</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__SSL = eINSTANCE.getHCatalogConnection_SSL();
		
		/**
		 * The meta object literal for the '<em><b>Trust Store</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__TRUST_STORE = eINSTANCE.getHCatalogConnection_TrustStore();
		
		/**
		 * The meta object literal for the '<em><b>Trust Store Password</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__TRUST_STORE_PASSWORD = eINSTANCE.getHCatalogConnection_TrustStorePassword();
		
		/**
		 * The meta object literal for the '<em><b>Key Store</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__KEY_STORE = eINSTANCE.getHCatalogConnection_KeyStore();
		
		/**
		 * The meta object literal for the '<em><b>Key Store Password</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__KEY_STORE_PASSWORD = eINSTANCE.getHCatalogConnection_KeyStorePassword();

		/**
		 * The meta object literal for the '<em><b>HCatalog URL Type</b></em>' attribute feature.
		 *
		 */
		EAttribute HCATALOG_CONNECTION__HCATALOG_URL_TYPE = eINSTANCE.getHCatalogConnection_HCatalogURLType();
		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.TableConfigurationImpl <em>Table Configuration</em>}' class.
		 *
		 */
		EClass TABLE_CONFIGURATION = eINSTANCE.getTableConfiguration();

		/**
		 * The meta object literal for the '<em><b>Rows</b></em>' containment reference list feature.
		 *
		 */
		EReference TABLE_CONFIGURATION__ROWS = eINSTANCE.getTableConfiguration_Rows();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_CONFIGURATION__DESCRIPTION = eINSTANCE.getTableConfiguration_Description();

		/**
		 * The meta object literal for the '<em><b>Comment</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_CONFIGURATION__COMMENT = eINSTANCE.getTableConfiguration_Comment();

		/**
		 * The meta object literal for the '<em><b>Location</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_CONFIGURATION__LOCATION = eINSTANCE.getTableConfiguration_Location();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.DatabaseImpl <em>Database</em>}' class.
		 *
		 */
		EClass DATABASE = eINSTANCE.getDatabase();

		/**
		 * The meta object literal for the '<em><b>Location</b></em>' attribute feature.
		 *
		 */
		EAttribute DATABASE__LOCATION = eINSTANCE.getDatabase_Location();

		/**
		 * The meta object literal for the '<em><b>Comment</b></em>' attribute feature.
		 *
		 */
		EAttribute DATABASE__COMMENT = eINSTANCE.getDatabase_Comment();

		/**
		 * The meta object literal for the '<em><b>Tables</b></em>' containment reference list feature.
		 *
		 */
		EReference DATABASE__TABLES = eINSTANCE.getDatabase_Tables();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 *
		 */
		EAttribute DATABASE__NAME = eINSTANCE.getDatabase_Name();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' attribute feature.
		 *
		 */
		EAttribute DATABASE__DESCRIPTION = eINSTANCE.getDatabase_Description();

		/**
		 * The meta object literal for the '<em><b>Rows</b></em>' containment reference list feature.
		 *
		 */
		EReference DATABASE__ROWS = eINSTANCE.getDatabase_Rows();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.NameValuePairImpl <em>Name Value Pair</em>}' class.
		 *
		 */
		EClass NAME_VALUE_PAIR = eINSTANCE.getNameValuePair();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 *
		 */
		EAttribute NAME_VALUE_PAIR__NAME = eINSTANCE.getNameValuePair_Name();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute feature.
		 *
		 */
		EAttribute NAME_VALUE_PAIR__VALUE = eINSTANCE.getNameValuePair_Value();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.TableAdvancedImpl <em>Table Advanced</em>}' class.
		 *
		 */
		EClass TABLE_ADVANCED = eINSTANCE.getTableAdvanced();

		/**
		 * The meta object literal for the '<em><b>Partitioned</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_ADVANCED__PARTITIONED = eINSTANCE.getTableAdvanced_Partitioned();

		/**
		 * The meta object literal for the '<em><b>Ouput Format</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_ADVANCED__OUPUT_FORMAT = eINSTANCE.getTableAdvanced_OuputFormat();

		/**
		 * The meta object literal for the '<em><b>Owner</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_ADVANCED__OWNER = eINSTANCE.getTableAdvanced_Owner();

		/**
		 * The meta object literal for the '<em><b>Input Format</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_ADVANCED__INPUT_FORMAT = eINSTANCE.getTableAdvanced_InputFormat();

		/**
		 * The meta object literal for the '<em><b>Permission</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_ADVANCED__PERMISSION = eINSTANCE.getTableAdvanced_Permission();

		/**
		 * The meta object literal for the '<em><b>Group</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_ADVANCED__GROUP = eINSTANCE.getTableAdvanced_Group();

		/**
		 * The meta object literal for the '<em><b>Partition Rows</b></em>' containment reference list feature.
		 *
		 */
		EReference TABLE_ADVANCED__PARTITION_ROWS = eINSTANCE.getTableAdvanced_PartitionRows();

		/**
		 * The meta object literal for the '<em><b>Table Rows</b></em>' containment reference list feature.
		 *
		 */
		EReference TABLE_ADVANCED__TABLE_ROWS = eINSTANCE.getTableAdvanced_TableRows();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.TableImpl <em>Table</em>}' class.
		 *
		 */
		EClass TABLE = eINSTANCE.getTable();

		/**
		 * The meta object literal for the '<em><b>Table Configuration</b></em>' containment reference feature.
		 *
		 */
		EReference TABLE__TABLE_CONFIGURATION = eINSTANCE.getTable_TableConfiguration();

		/**
		 * The meta object literal for the '<em><b>Table Advanced</b></em>' containment reference feature.
		 *
		 */
		EReference TABLE__TABLE_ADVANCED = eINSTANCE.getTable_TableAdvanced();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE__NAME = eINSTANCE.getTable_Name();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.TableColumnRowImpl <em>Table Column Row</em>}' class.
		 *
		 */
		EClass TABLE_COLUMN_ROW = eINSTANCE.getTableColumnRow();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_COLUMN_ROW__NAME = eINSTANCE.getTableColumnRow_Name();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_COLUMN_ROW__TYPE = eINSTANCE.getTableColumnRow_Type();

		/**
		 * The meta object literal for the '<em><b>Advanded Type</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_COLUMN_ROW__ADVANDED_TYPE = eINSTANCE.getTableColumnRow_AdvandedType();

		/**
		 * The meta object literal for the '<em><b>Comment</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_COLUMN_ROW__COMMENT = eINSTANCE.getTableColumnRow_Comment();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.PartitionColumnRowImpl <em>Partition Column Row</em>}' class.
		 *
		 */
		EClass PARTITION_COLUMN_ROW = eINSTANCE.getPartitionColumnRow();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 *
		 */
		EAttribute PARTITION_COLUMN_ROW__NAME = eINSTANCE.getPartitionColumnRow_Name();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 *
		 */
		EAttribute PARTITION_COLUMN_ROW__TYPE = eINSTANCE.getPartitionColumnRow_Type();

		/**
		 * The meta object literal for the '<em><b>Comment</b></em>' attribute feature.
		 *
		 */
		EAttribute PARTITION_COLUMN_ROW__COMMENT = eINSTANCE.getPartitionColumnRow_Comment();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.TablePropertiesRowImpl <em>Table Properties Row</em>}' class.
		 *
		 */
		EClass TABLE_PROPERTIES_ROW = eINSTANCE.getTablePropertiesRow();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_PROPERTIES_ROW__NAME = eINSTANCE.getTablePropertiesRow_Name();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute feature.
		 *
		 */
		EAttribute TABLE_PROPERTIES_ROW__VALUE = eINSTANCE.getTablePropertiesRow_Value();

		/**
		 * The meta object literal for the '{@link com.tibco.bw.sharedresource.hadoop.model.hadoop.impl.DatabasePropertiesRowImpl <em>Database Properties Row</em>}' class.
		 *
		 */
		EClass DATABASE_PROPERTIES_ROW = eINSTANCE.getDatabasePropertiesRow();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 *
		 */
		EAttribute DATABASE_PROPERTIES_ROW__NAME = eINSTANCE.getDatabasePropertiesRow_Name();

		/**
		 * The meta object literal for the '<em><b>Value</b></em>' attribute feature.
		 *
		 */
		EAttribute DATABASE_PROPERTIES_ROW__VALUE = eINSTANCE.getDatabasePropertiesRow_Value();

	}

}
