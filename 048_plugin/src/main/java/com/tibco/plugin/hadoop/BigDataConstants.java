/*
 * Gathers the string keys used across the plugin: configuration field names for the HDFS and
 * HCatalog shared resources and their Kerberos settings, element names that activities read at
 * runtime for Hive, Pig, MapReduce and streaming jobs, designer error message keys, and the fixed
 * choice lists offered for Kerberos methods, URL types and OAuth versions. Every field is
 * implicitly public static final, so any class can read them, or inherit them by implementing the
 * interface.
 */
package com.tibco.plugin.hadoop;

import com.tibco.xml.data.primitive.ExpandedName;

public interface BigDataConstants {
	String HDFS_SHARED_REF = "HDFSSharedResource";
	String WEBHDFS_URL = "webhdfsUrl";
	String WEBHDFS_URL_DEFAULT = "http://localhost:50070";
	String USER_NAME ="userName";
	String ENABLE_KERBEROS = "enableKerberos";
	
	String KERBEROS_METHOND_CACHED = "Cached";
	String KERBEROS_METHOND_KEYTAB = "Keytab";
	String KERBEROS_METHOND_PASSWORD = "Password";
	/**
	 * The choice order is Keytab, Cached, Password, not the order the three names are declared
	 * above, so any code that picks an entry by index follows this array.
	 */
	String [] KERBEROS_METHONDS = new String[] {KERBEROS_METHOND_KEYTAB,KERBEROS_METHOND_CACHED,KERBEROS_METHOND_PASSWORD};
	
	String KERBEROS_METHOND_NAME ="kerberosMethod";
	String KERBEROS_KEYTAB ="keytab";
	String KERBEROS_PRINCIPAL ="kerberosPrincipal";
	
	String KERBEROS_HDFS_CLEINT = "HDFSClient";
	String KERBEROS_HADOOP_CLEINT="HadoopClient";
	String KERBEROS_OOZIE_CLEINT="OozieClient";
	
	String HCATALOG_REFERENCE_NAME = "sharedResourceReference";
	String HCATALOG_URL = "hcatalogUrl";
	String HCATALOG_URL_DEFAULT = "http://localhost:50111";
	
	String ARGUMENTS = "Arguments";
	String ARG = "Argument";
	String DEFINES = "Defines";
	String DEFINE = "Define";
	String KEY = "Name";
	String VALUE = "Value";

	
	String UI_ARG = "arg";
	String UI_DEFINE = "define";
	/**
	 * Holds the same text as MAP_R_STATUS_DIR_RUNTIME, so either constant finds the same input
	 * element.
	 */
	String STATUS_DIR_RUNTIME="StatusDirectory";
	String HIVE_SCRIPT_RUNTIME = "HiveScript";
	String HIVE_FILE_RUNTIME = "HiveFile";
	
	String ENVS_RUNTIME="CommandLineEnvironments";
	String ENV_RUNTIME="Environment";
	
	String MAP_R_JAR_RUNTIME="JarName";
	String MAP_R_CLASS_NAME_RUNTIME="ClassName";
	String MAP_R_LIB_JARS_RUNTIME="Libjars";
	String MAP_R_FILES_RUNTIME="Files";
	String MAP_R_STATUS_DIR_RUNTIME="StatusDirectory";
	String MAP_R_CALLBACK_RUNTIME="Callback";
	
	String STEAMING_INPUT_RUNTIME="Input";
	String STEAMING_OUTPUT_RUNTIME="Output";
	String STEAMING_MAPPER_RUNTIME="Mapper";
	String STEAMING_REDUCER_RUNTIME="Reducer";
	String STEAMING_FILE_RUNTIME="File";
	
	String PIG_SCRIPT_RUNTIME="PigScript";
	String PIG_FILE_RUNTIME="PigFile";
	/**
	 * Holds the same text as MAP_R_FILES_RUNTIME, so either constant finds the same input element.
	 */
	String FILES_RUNTIME="Files";
	String HDFS_ERROR = "hdfs.DesignerError.error";
	String HCATALOG_ERROR = "hadoop.DesignerError.error";
	String GLOBAL_VARIABLE_NOT_DEFINED = "hadoop.activity.DesignerError.globalVariableNotDefined";
	
	String URL_TYPE_NAMENODE = "Namenode";
	String URL_TYPE_WEBHCAT = "WebHcat";
	String URL_TYPE_GATEWAY = "Gateway";
	String URL_TYPE_ADL_GEN1 = "Azure Data Lake Storage Gen1";
	/**
	 * Gateway is in both lists; WebHcat is only in URL_TYPES_WEBHCAT, and Namenode and the Gen1
	 * choice are only in URL_TYPES.
	 */
	String [] URL_TYPES = new String[] {URL_TYPE_NAMENODE,URL_TYPE_GATEWAY,URL_TYPE_ADL_GEN1};
	String [] URL_TYPES_WEBHCAT = new String[] {URL_TYPE_WEBHCAT,URL_TYPE_GATEWAY};
	
	String OAUTH20_V1 = "OAuth2.0 (v1)";
	String OAUTH20_V2 = "OAuth2.0 (v2)";
	String [] AUTH_TYPES = new String[] {OAUTH20_V1,OAUTH20_V2};

	/**
	 * Unqualified element names and the older method list, as the process-engine activities read
	 * them.
	 */
	ExpandedName HDFS_SHARED_REF_EN = ExpandedName.makeName(HDFS_SHARED_REF);
	ExpandedName WEBHDFS_URL_EN = ExpandedName.makeName(WEBHDFS_URL);
	ExpandedName USER_NAME_EN = ExpandedName.makeName(USER_NAME);
	ExpandedName HCATALOG_REFERENCE_NAME_EN = ExpandedName.makeName(HCATALOG_REFERENCE_NAME);
	ExpandedName HCATALOG_URL_EN = ExpandedName.makeName(HCATALOG_URL);
	ExpandedName UI_ARG_EN = ExpandedName.makeName(UI_ARG);
	String[] AUTHTICATION_METHONDS = {"KetTab", "Idetity", "Cached"};
}
