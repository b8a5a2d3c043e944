/*
 * Collects the string keys, class names, numeric codes and XML schema types that the JDBC plugin's
 * legacy activities share. Most members are plain literals used as parameter, configuration or
 * element names, and a few are paired with an ExpandedName built once from the same literal. Four
 * arrays group literals into option lists for XA data source classes, JNDI context factories,
 * connection types and JNDI property types. A static initializer runs once when the class loads:
 * it builds custom schema types for SQL values inside one mutable schema and tags each through
 * addAdditionalInfo.
 */
package com.tibco.plugin.jdbc;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Handles all the constants used in the jdbc services legacy activities
 * 
 */
public class JDBCPluginConstants {

	/**
	 * Parameter key naming the connection; the PARAM_ keys that follow are plain literals, and
	 * only some of them get a matching ExpandedName.
	 */
	public final static String PARAM_CONNECTION_ID = "connection";

	public final static String PARAM_URL = "location";

	public final static String PARAM_MAX_CONNECTIONS = "maxConnections";

	public final static String PARAM_DRIVER = "driver";

	public final static String PARAM_USERNAME = "user";

	public final static String PARAM_PASSWORD = "password";

	public final static String PARAM_CATALOG = "catalog";

	public final static String PARAM_SCHEMA = "schema";

	public final static String PARAM_MILLISECONDS = "milliseconds";

	public final static String PARAM_SQL_STATEMENT = "statement";

	public final static String PARAM_TIMEOUT = "timeout";

	/**
	 * Built once at class load from PARAM_TIMEOUT, so renaming that literal also changes this
	 * element name.
	 */
	public final static ExpandedName PARAM_TIMEOUT_EXP_NAME = ExpandedName
			.makeName(PARAM_TIMEOUT);

	public final static String PARAM_MAXROWS = "maxRows";

	/**
	 * Same pattern as PARAM_TIMEOUT_EXP_NAME, derived from the maxRows literal.
	 */
	public final static ExpandedName PARAM_MAXROWS_EXP_NAME = ExpandedName
			.makeName(PARAM_MAXROWS);

	public final static String PARAM_COMMIT = "commit";

	// update metadata getter method values.

	public final static String PARAM_NO_OF_UPDATES = "noOfUpdates";

	public final static String PARAM_NO_OF_RECORDS = "noOfRecords";

	/**
	 * Subset handling is keyed by this name together with PARAM_SUBSET_SIZE and PARAM_LAST_SUBSET
	 * below.
	 */
	public final static String PARAM_PROCESS_IN_SUBSETS = "processInSubsets";

	public final static String PARAM_SUBSET_SIZE = "subsetSize";

	/**
	 * The only subset key given an ExpandedName form; it is derived from PARAM_SUBSET_SIZE.
	 */
	public final static ExpandedName PARAM_SUBSET_SIZE_EXP_NAME = ExpandedName
			.makeName(PARAM_SUBSET_SIZE);

	public final static String PARAM_LAST_SUBSET = "lastSubset";

	public final static String PARAM_BATCH_UPDATE = "batchUpdate";

	public final static String PARAM_USE_SCHEMA = "useSchema";

	public final static String PARAM_RESULTSET = "resultSet";

	public final static String PARAM_INPUTS = "inputs";

	public final static String PARAM_INPUT_SET = "inputSet";

	public final static String PARAM_OUTPUT_SET = "outputSet";

	public final static String PARAM_RECORD = "Record";

	public final static String PARAM_PROC_NAME = "ProcedureName";

	public final static String PARAM_RETURN_RESULTSET = "Resultsets";

	/**
	 * Ends in an underscore, and PARAM_PREP_DATATYPE begins with this same text, so a test that a
	 * name starts with this value also matches "Prepared_Param_DataType".
	 */
	public final static String PARAM_PREPARED = "Prepared_Param_";

	public final static String PARAM_PREP_DATATYPE = "Prepared_Param_DataType";

	// Resultset metadata getter method values

	public final static String PARAM_COLUMN = "column";

	public final static String PARAM_COLUMN_NAME = "name";

	public final static String PARAM_COLUMN_VALUE = "value";

	/**
	 * Row
	 */
	public final static String PARAM_ROW = "row";

	public final static String PARAM_UNKNOWN_RESULTSET = "unknownResultset";

	public final static String PARAM_OPTIONAL_OR_NILLABLE = "optionalOrNillable";

	/**
	 * Its literal, "emptyStrAsNil", differs from the constant's name, so search for both when
	 * tracing where the key is used.
	 */
	public final static String PARAM_AS_NIL = "emptyStrAsNil";
	/**
	 * parameterTypes
	 */
	public final static String PARAM_PARAMETER_TYPES = "parameterTypes";
	/**
	 * NoStatementValidation
	 */
	public final static String PARAM_NO_STATEMENT_VALIDATION = "NoStatementValidation";
	public final static String PARAM_CACHE_EXISTS = "CacheExists";
	/**
	 * Differs from PARAM_RESULTSET ("resultSet") only in the case of its first letter, so the two
	 * are distinct keys in any case-sensitive comparison.
	 */
	public final static String PARAM_RESULT_SET = "ResultSet";

	public final static ExpandedName PARAM_RESULT_SET_EXP_NAME = ExpandedName
			.makeName(PARAM_RESULT_SET);
	public final static String PARAM_UPDATE = "Update";
	/**
	 * Named for an update count but built from PARAM_UPDATE, so its local name is "Update".
	 */
	public final static ExpandedName PARAM_UPDATECOUNT_EXP_NAME = ExpandedName
			.makeName(PARAM_UPDATE);
	/**
	 * Query and call activities each have their own cached-schema keys; the two sets share
	 * suffixes such as Columns and DataTypes but differ in prefix, so their entries never collide.
	 */
	public final static String PARAM_QUERY_OUTPUT_CACHED_SCHEMA_COLUMNS = "QueryOutputCachedSchemaColumns";
	public final static String PARAM_QUERY_OUTPUT_CACHED_SCHEMA_DATA_TYPES = "QueryOutputCachedSchemaDataTypes";
	public final static String PARAM_QUERY_OUTPUT_CACHED_SCHEMA_DATA_TYPES_NAME = "QueryOutputCachedSchemaDataTypesName";
	public final static String PARAM_QUERY_OUTPUT_CACHED_SCHEMA_STATUS = "QueryOutputCachedSchemaStatus";

	public final static String PARAM_CALL_OUTPUT_CACHED_SCHEMA_COLUMNS = "CallOutputCachedSchemaColumns";
	public final static String PARAM_CALL_OUTPUT_CACHED_SCHEMA_COLUMN_TYPES = "CallOutputCachedSchemaColumnTypes";
	public final static String PARAM_CALL_OUTPUT_CACHED_SCHEMA_DATA_TYPES = "CallOutputCachedSchemaDataTypes";
	public final static String PARAM_CALL_OUTPUT_CACHED_SCHEMA_TYPE_NAMES = "CallOutputCachedSchemaTypeNames";
	public final static String PARAM_MANUAL_REFRESH = "ManualRefresh";
	public final static String PARAM_CONFIG_ERROR = "ConfigurationError";
	public final static String PARAM_UNRESOLVED_RESULTSETS = "UnresolvedResultsets";
	public final static String PARAM_ATTRIBUTE_TYPE = "attributeType";
	public final static String PARAM_ATTRIBUTE_NAME = "attributeName";
	public final static String PARAM_PARAMETER = "Parameter";

	public static final String PARAM_ORA_OBJECTS = "oraObjects";

	public static final String PARAM_ORA_TABLES = "oraTables";

	/**
	 * Key for a login timeout, kept separate from PARAM_TIMEOUT above.
	 */
	public static final String PARAM_LOGIN_TIMEOUT = "loginTimeout";

	public static final String JDBC_ACT_SHARED_CFG = "jdbcSharedConfig";

	/**
	 * Name used to refer wizard data.
	 */
	public static final String PARAM_WIZARDDATA = "wizardData";

	/**
	 * Param to hold the serverTimeZone as part of wizardData.
	 */
	public static final String PARAM_SERVER_TIME_ZONE = "ServerTimeZone";
	/**
	 * Built once from PARAM_SERVER_TIME_ZONE, so it carries the "ServerTimeZone" name.
	 */
	public static final ExpandedName PARAM_SERVER_TIME_ZONE_EXP_NAME = ExpandedName
			.makeName(PARAM_SERVER_TIME_ZONE);

	public static final String PARAM_PARAMETER_NAME = "parameterName";

	public static final String PARAM_DATA_TYPE = "dataType";

	public static final String OUTPUT_COL = "OutputColumn";

	/**
	 * 
	 * string literal "JDBC" to be used as the resourceType paramter while
	 * loading the resources from the Resource manager.
	 */
	public static final String RESOURCE_KEY_FOR_JDBC = "JDBC";

	// -------------------- Constants for JNDI activity configuration
	// ---------------//

	/**
	 * Boolean element to decide whether pre-defined JNDIShared configuration
	 * should be used.
	 */
	public static final String USE_PREDEFINED_JNDI_CONFIG = "UseSharedJndiConfig";

	// JNDI Shared configuration data.
	public static final String JNDI_CONFIGURATION = "JndiSharedConfiguration";

	// -------------------- Constants for JNDI peoperties configuration
	// ---------------//
	public static final String CONFIG_CONTEXT_FACTORY = "ContextFactory";

	public static final String CONFIG_PROVIDER_URL = "ProviderUrl";

	public static final String CONFIG_USER_NAME = "UserName";

	public static final String CONFIG_USER_PASSWORD = "UserPassword";

	/**
	 * the parameter is to select what type of connection to be created for the
	 * given activity
	 */
	public static final String CONNECTION_TYPE = "connectionType";

	/**
	 * the parameter is to the jndi data source name
	 */
	public static final String DATASOURCE_NAME = "jndiDataSourceName";

	/**
	 * the parameter to hold the XA reference class
	 */
	public static final String XA_DS_CLASS = "xaDsClass";

	/**
	 * The hardcoded supported XA driver classes
	 */
	// standard
	public static final String SQL_SERVER_DATASOURCE = "com.microsoft.sqlserver.jdbc.SQLServerXADataSource";
	public static final String ORACLE_DATASOURCE = "oracle.jdbc.xa.client.OracleXADataSource";
	public static final String SYBASE_DATASOURCE = "com.sybase.jdbc2.jdbc.SybXADataSource";
	public static final String DB2_DATASOURCE = "com.ibm.db2.jcc.DB2XADataSource";
	/**
	 * Differs from DB2_DATASOURCE only in the upper-case package prefix; Java class names are
	 * case-sensitive, so the two name different classes.
	 */
	public static final String DB2_2_DATASOURCE = "COM.ibm.db2.jdbc.DB2XADataSource";

	// tibco
	public static final String TI_SQL_SERVER_DATASOURCE = "tibcosoftwareinc.jdbcx.sqlserver.SQLServerDataSource";
	public static final String TI_ORACLE_DATASOURCE = "tibcosoftwareinc.jdbcx.oracle.OracleDataSource";
	public static final String TI_SYBASE_DATASOURCE = "tibcosoftwareinc.jdbcx.sybase.SybaseDataSource";
	public static final String TI_DB2_DATASOURCE = "tibcosoftwareinc.jdbcx.db2.DB2DataSource";

    public static final String TIMES_TEN_DATASOURCE = "com.timesten.jdbc.xa.TimesTenXADataSource";
    public static final String MYSQL_DATASOURCE = "com.mysql.jdbc.jdbc2.optional.MysqlXADataSource";

	/**
	 * Nine class names in fixed order: the four standard ones, the three from the second group,
	 * then TIMES_TEN_DATASOURCE and MYSQL_DATASOURCE; any code that picks entries by index depends
	 * on this order.
	 */
	public static final String[] xaDataSourceClasses = {
		// standard
		SQL_SERVER_DATASOURCE, ORACLE_DATASOURCE, SYBASE_DATASOURCE,
		DB2_DATASOURCE,
        // tibco
		TI_SQL_SERVER_DATASOURCE, TI_ORACLE_DATASOURCE, TI_SYBASE_DATASOURCE,
		
		//timesten
		TIMES_TEN_DATASOURCE,
		//mysql
		MYSQL_DATASOURCE
		
		
		};

	/**
	 * The hard coded JNDI context factory classes
	 * 
	 */
	public static final String CTX_FACTORY_IBM_WEBSPHERE = "com.ibm.websphere.naming.WsnInitialContextFactory";
	public static final String CTX_FACTORY_JBOSS = "org.jnp.interfaces.NamingContextFactory";
	public static final String CTX_FACTORY_BEA_WEBLOGIC = "weblogic.jndi.WLInitialContextFactory";
	public static final String CTX_FACTORY_TIBCO_JMS = "com.tibco.tibjms.naming.TibjmsInitialContextFactory";

	public static final String[] contextFactoryOptions = {
			CTX_FACTORY_IBM_WEBSPHERE, CTX_FACTORY_JBOSS,
			CTX_FACTORY_BEA_WEBLOGIC };

	/**
	 * The connection types
	 */
	public static final String USE_JDBC_CONFIG = "JDBC";
	public static final String USE_JNDI_CONFIG = "JNDI";
	public static final String USE_XA_CONFIG = "XA";

	/**
	 * The three connection kinds in the order JDBC, JNDI, XA; the first entry has the same text,
	 * "JDBC", as RESOURCE_KEY_FOR_JDBC, but the two are separate constants and changing one leaves
	 * the other as it is.
	 */
	public static final String[] connectionTypes = { USE_JDBC_CONFIG,
			USE_JNDI_CONFIG, USE_XA_CONFIG };

	public static final String JNDIPLUGIN_SHARED_CONFIG_RESOURCE_TYPE = "ae.shared.JNDISharedConfiguration";
	/**
	 * Sample provider URLs, one for each context factory constant above, each giving the scheme,
	 * host and port in the form that factory's naming service takes.
	 */
	public static final String URL_SYNTAX_IBM_WEBSPHERE = "iiop://localhost:900";
	public static final String URL_SYNTAX_JBOSS = "jnp://localhost:1099";
	public static final String URL_SYNTAX_BEA_WEBLOGIC = "t3://localhost:7001";
	public static final String URL_SYNTAX_TIBCO_JMS = "tibjmsnaming://localhost:7222";

	// -------------------Constants specific JDBC Plugin-----------------------
	// ---------------//
	public static final String JNDI_PROPS_NAME_COL = "JNDIPropNameCol";
	/**
	 * Each of the three JNDI property keys (name, type, value) is paired with an ExpandedName
	 * built from its own literal.
	 */
	public final static ExpandedName JNDI_PROPS_NAME_COL_EXP_NAME = ExpandedName
			.makeName(JNDI_PROPS_NAME_COL);

	public static final String JNDI_PROPS_TYPE_COL = "JNDIPropTypeCol";
	public final static ExpandedName JNDI_PROPS_TYPE_COL_EXP_NAME = ExpandedName
			.makeName(JNDI_PROPS_TYPE_COL);

	public static final String JNDI_PROPS_VALUE_COL = "JNDIPropValueCol";
	public final static ExpandedName JNDI_PROPS_VALUE_COL_EXP_NAME = ExpandedName
			.makeName(JNDI_PROPS_VALUE_COL);

	public static final String SECURITY_PRINCIPAL = "SecurityPrincipal";
	public static final String SECURITY_CREDENTIALS = "SecurityCredentials";

	public static final String VALIDATE_JNDI_SECURITY_CONTEXT = "ValidateJndiSecurityContext";

	public static final String OPTIONAL_JNDI_PROPS = "OptionalJNDIProperties";

	// Possible forms for JNDI property values
	public static final String JNDI_TYPE_BOOLEAN = "boolean";
	public static final String JNDI_TYPE_BYTE = "byte";
	public static final String JNDI_TYPE_SHORT = "short";
	public static final String JNDI_TYPE_CHAR = "char";
	public static final String JNDI_TYPE_INT = "int";
	public static final String JNDI_TYPE_LONG = "long";
	public static final String JNDI_TYPE_FLOAT = "float";
	public static final String JNDI_TYPE_DOUBLE = "double";
	public static final String JNDI_TYPE_STRING = "string";

	/**
	 * Nine type names in the order boolean, byte, short, char, int, long, float, double, string;
	 * the first eight match Java primitive keywords, while string is lower-case, unlike the class
	 * name java.lang.String.
	 */
	public static final String[] JNDI_PROPERTY_TYPES = { JNDI_TYPE_BOOLEAN,
			JNDI_TYPE_BYTE, JNDI_TYPE_SHORT, JNDI_TYPE_CHAR, JNDI_TYPE_INT,
			JNDI_TYPE_LONG, JNDI_TYPE_FLOAT, JNDI_TYPE_DOUBLE,
			JNDI_TYPE_STRING };

	/**
	 * To hold the SharedResource type of JNDI configuration
	 */
	public static final String VFILE_EXTENSTION = "sharedjndiconfig";

	/**
	 * Status codes run from 0 to 3 in the order testing, successful, aborted, failed; they are
	 * distinct int constants, so they can serve as switch case labels or be compared with ==.
	 */
	public static final int CONNECTION_TESTING = 0;

	public static final int CONNECTION_SUCCESSFUL = 1;

	public static final int CONNECTION_ABORTED = 2;

	public static final int CONNECTION_FAILED = 3;

	/**
	 * Message code.
	 */
	public static String JDBC_PLUGIN_MSG = "JDBCPLUGIN";

	/**
	 * Message Code Package for JDBC Plugin.
	 */
	public static String JDBC_PACKAGE = "com.tibco.plugin.jdbc.MessageCode";

	// -------------------- Activity Inputs/Outputs
	// ---------------//
	public static final String QRY_ACT_INP_CLASS = "jdbcQueryActivityInput";
	/**
	 * Input and output names come in pairs for the query, update, call and general activities,
	 * each formed as "jdbc" plus the activity plus "ActivityInput" or "ActivityOutput".
	 */
	public static final String QRY_ACT_OUT_CLASS = "jdbcQueryActivityOutput";
	public static final String UPD_ACT_INP_CLASS = "jdbcUpdateActivityInput";
	public static final String UPD_ACT_OUT_CLASS = "jdbcUpdateActivityOutput";
	public static final String CALL_ACT_INP_CLASS = "jdbcCallActivityInput";
	public static final String CALL_ACT_OUT_CLASS = "jdbcCallActivityOutput";
	public static final String GEN_ACT_INP_CLASS = "jdbcGeneralActivityInput";
	public static final String GEN_ACT_OUT_CLASS = "jdbcGeneralActivityOutput";

	// -------------------- JDBC TIBCO Sql Types
	// ---------------//

	public static final String RET_VALUE = "RETURN_VALUE";
	
	
	public final static int ORACLE_REFCURSOR = -10;

	/**
	 * Shares the value -10 with ORACLE_REFCURSOR, so a single switch cannot have case labels for
	 * both constants.
	 */
	public final static int ORACLE_PLSQL_RECORD = -10;

	/**
	 * Same value as java.sql.Types.ROWID (-8).
	 */
	public final static int ORACLE_ROW_ID = -8;

	public final static int ORACLE_TABLE = -35;

	public final static int ORACLE_OBJECT = -37;

	/**
	 * Constant for Timestamp type.
	 */


	public static final String CUSTOM_TYPE_TIMESTAMP = "SQLTimeStamp";
	/**
	 * Each CUSTOM_TYPE_ literal is used twice in the static block: as the name of the schema type
	 * it creates and as that type's additionalInfo value.
	 */
	public static final String CUSTOM_TYPE_ORACLE_REF_CURSOR = "OracleREFCursor";
	public static final String CUSTOM_TYPE_ORACLE_PLSQL_RECORD = "OraclePLSQLRecord";
	public static final String CUSTOM_TYPE_BLOB = "Blob";
	public static final String CUSTOM_TYPE_CLOB = "Clob";
	public static final String CUSTOM_TYPE_NCLOB = "Nclob";
	public static final String CUSTOM_TYPE_SQLXML = "SQLXML";
	public static final String CUSTOM_TYPE_ORACLE_ROW_ID = "OracleRowId";

	/**
	 * Assigned by the static block below, which finishes before any code can read these fields
	 * through the class.
	 */
	public static MutableType SQLTimeStamp;
	public static MutableType OracleREFCursor;
	public static MutableType OraclePLSQLRecord;
	public static MutableType BlobType;
	public static MutableType ClobType;
	public static MutableType NclobType;
	public static MutableType SQLXMLType;
	public static MutableType OracleRowId;
	public static MutableType OracleTable;
	public static MutableType OracleObject;

	static {
		// A single schema holds all eight types, so in addAdditionalInfo each type's getSchema()
		// returns this MutableSchema and the cast there succeeds.
		MutableSchema schema = SmFactory.newInstance().createMutableSchema();
		// Timestamps are based on the XSD dateTime type, so the time of day is kept.
		SQLTimeStamp = MutableSupport.createType(schema,
				CUSTOM_TYPE_TIMESTAMP, XSDL.DATETIME);
		// Tagging must follow createType, because addAdditionalInfo reads the schema back from the
		// type it is given.
		addAdditionalInfo(SQLTimeStamp, CUSTOM_TYPE_TIMESTAMP);
		// Cursor, record and Blob types are based on XSD base64Binary, while Clob, Nclob, SQLXML
		// and row id types below are based on XSD string.
		OracleREFCursor = MutableSupport.createType(schema,
				CUSTOM_TYPE_ORACLE_REF_CURSOR, XSDL.BASE64_BINARY);
		addAdditionalInfo(OracleREFCursor, CUSTOM_TYPE_ORACLE_REF_CURSOR);
		OraclePLSQLRecord = MutableSupport.createType(schema,
				CUSTOM_TYPE_ORACLE_PLSQL_RECORD, XSDL.BASE64_BINARY);
		addAdditionalInfo(OraclePLSQLRecord, CUSTOM_TYPE_ORACLE_PLSQL_RECORD);
		BlobType = MutableSupport.createType(schema, CUSTOM_TYPE_BLOB,
				XSDL.BASE64_BINARY);
		addAdditionalInfo(BlobType, CUSTOM_TYPE_BLOB);
		ClobType = MutableSupport.createType(schema, CUSTOM_TYPE_CLOB,
				XSDL.STRING);
		addAdditionalInfo(ClobType, CUSTOM_TYPE_CLOB);
		NclobType = MutableSupport.createType(schema, CUSTOM_TYPE_NCLOB,
				XSDL.STRING);
		addAdditionalInfo(NclobType, CUSTOM_TYPE_NCLOB);
		SQLXMLType = MutableSupport.createType(schema, CUSTOM_TYPE_SQLXML,
				XSDL.STRING);
		addAdditionalInfo(SQLXMLType, CUSTOM_TYPE_SQLXML);
		OracleRowId = MutableSupport.createType(schema,
				CUSTOM_TYPE_ORACLE_ROW_ID, XSDL.STRING);
		addAdditionalInfo(OracleRowId, CUSTOM_TYPE_ORACLE_ROW_ID);
	}

	/**
	 * Attaches an "additionalInfo" foreign attribute holding the given value
	 * to the type.
	 */
	private static void addAdditionalInfo(MutableType type, String value) {
		// component kind 10 yields a meta foreign attribute
		MutableMetaForeignAttribute attr = (MutableMetaForeignAttribute) ((MutableSchema) type
				.getSchema()).createComponent(10);
		// Every type gets an attribute with this same name; only the value, the type's own name,
		// tells them apart.
		attr.setName("additionalInfo");
		// The only callers are in the static block, and each passes the CUSTOM_TYPE_ name that the
		// type was created with.
		attr.setValue(value);
		type.addForeignAttribute(attr);
	}
}
