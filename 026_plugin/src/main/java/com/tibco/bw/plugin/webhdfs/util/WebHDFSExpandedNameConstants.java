/*
 * Collects the string names used for HDFS, HCatalog, Kerberos and job settings, and for many of
 * them an ExpandedName built from the same string with ExpandedName.makeName. Each *_EN field is
 * derived from the string field just above it, so renaming a setting means changing only the
 * string. The string fields are compile-time constants inlined into the classes that use them,
 * while the ExpandedName fields are created when the interface is initialized.
 */
package com.tibco.bw.plugin.webhdfs.util;

import com.tibco.xml.data.primitive.ExpandedName;

public interface WebHDFSExpandedNameConstants {
	/*
	 * HDFS Shared Resource
	 */
	public static final String HDFS_SHARED_REF = "HDFSSharedResource";
	public static final ExpandedName HDFS_SHARED_REF_EN = ExpandedName.makeName(HDFS_SHARED_REF);
	public static final String WEBHDFS_URL = "webhdfsUrl";
	public static final ExpandedName WEBHDFS_URL_EN = ExpandedName.makeName(WEBHDFS_URL);
	/**
	 * Declared without public, yet interface fields are implicitly public static final, so this
	 * default URL is as visible as the others.
	 */
	static final String WEBHDFS_URL_DEFAULT = "http://localhost:50070";
	public static final String USER_NAME = "userName";
	public static final ExpandedName USER_NAME_EN = ExpandedName.makeName(USER_NAME);

	/*
	 * HDFS Resources
	 */
	public static final String HDFS_OPERATIONS = "HDFSOperation";
	public static final ExpandedName HDFS_OPERATIONS_EN = ExpandedName.makeName(HDFS_OPERATIONS);
	public static final String READ_AS = "readas";
	public static final ExpandedName READ_AS_EN = ExpandedName.makeName(READ_AS);
	public static final String OVERRIDE = "override";
	public static final ExpandedName OVERRIDE_EN = ExpandedName.makeName(OVERRIDE);
	public static final String APPEND = "append";
	public static final ExpandedName APPEND_EN = ExpandedName.makeName(APPEND);
	public static final String WRITE_TYPE = "writefrom";
	public static final ExpandedName WRITE_TYPE_EN = ExpandedName.makeName(WRITE_TYPE);


	/*
	 * Kerberos Authentication
	 */
	public static final String ENABLE_KERBEROS = "enableKerberos";
	/**
	 * Three labels in fixed array order, so any index into it depends on that order; it has no
	 * ExpandedName counterpart.
	 */
	public static final String[] AUTHTICATION_METHONDS = {"KetTab","Idetity","Cached"};;
	public static final String AUTHTICATION_METHOND_NAME = "kerberosMethod";
	public static final String KERBEROS_KEYTAB = "keytab";
	public static final String KERBEROS_USERNAME = "kerberosUserName";
	public static final String KERBEROS_PASSWORD = "kerberosPassword";
	public static final String KERBEROS_PRINCIPAL = "kerberosPrincipal";

	public static final String HCATALOG_REFERENCE_NAME = "sharedResourceReference";
	public static final ExpandedName HCATALOG_REFERENCE_NAME_EN = ExpandedName.makeName(HCATALOG_REFERENCE_NAME);
	public static final String HCATALOG_URL = "hcatalogUrl";
	public static final ExpandedName HCATALOG_URL_EN = ExpandedName.makeName(HCATALOG_URL);
	/**
	 * Also implicitly public, like WEBHDFS_URL_DEFAULT.
	 */
	static final String HCATALOG_URL_DEFAULT = "http://localhost:50111";

	public static final String ARGUMENTS = "Arguments";
	public static final String ARG = "Argument";
	public static final String DEFINES = "Defines";
	public static final String DEFINE = "Define";
	/**
	 * KEY holds the string Name, not Key, so match on the value rather than on the constant's
	 * name.
	 */
	public static final String KEY = "Name";
	public static final String VALUE = "Value";
	/**
	 * Lower-case arg and define are distinct from Argument and Define above; string comparison is
	 * case-sensitive, so the two sets never match each other.
	 */
	public static final String UI_ARG = "arg";
	public static final ExpandedName UI_ARG_EN = ExpandedName.makeName(UI_ARG);
	public static final String UI_DEFINE = "define";
	public static final ExpandedName UI_DEFINE_EN = ExpandedName.makeName(UI_DEFINE);

	public static final String STATUS_DIR_RUNTIME = "StatusDirectory";
	public static final ExpandedName STATUS_DIR_RUNTIME_EN = ExpandedName.makeName(STATUS_DIR_RUNTIME);
	public static final String HIVE_SCRIPT_RUNTIME = "HiveScript";
	public static final String HIVE_FILE_RUNTIME = "HiveFile";
	public static final String ENVS_RUNTIME = "CommandLineEnvironments";
	public static final String ENV_RUNTIME = "Environment";

	public static final String MAP_R_JAR_RUNTIME = "JarName";
	public static final String MAP_R_CLASS_NAME_RUNTIME = "ClassName";
	public static final String MAP_R_LIB_JARS_RUNTIME = "Libjars";
	public static final String MAP_R_FILES_RUNTIME = "Files";
	/**
	 * Same value as STATUS_DIR_RUNTIME, so the two constants are interchangeable as strings.
	 */
	public static final String MAP_R_STATUS_DIR_RUNTIME = "StatusDirectory";
	public static final String MAP_R_CALLBACK_RUNTIME = "Callback";

	public static final String STEAMING_INPUT_RUNTIME = "Input";
	public static final String STEAMING_OUTPUT_RUNTIME = "Output";
	public static final String STEAMING_MAPPER_RUNTIME = "Mapper";
	public static final String STEAMING_REDUCER_RUNTIME = "Reducer";
	public static final String STEAMING_FILE_RUNTIME = "File";


	public static final String PIG_SCRIPT_RUNTIME = "PigScript";
	public static final String PIG_FILE_RUNTIME = "PigFile";
	/**
	 * Same value as MAP_R_FILES_RUNTIME.
	 */
	public static final String FILES_RUNTIME = "Files";

	/*
	 * Exception
	 */
	public static final String HDFS_ERROR = "hdfs.DesignerError.error";
	public static final String HCATALOG_ERROR = "hadoop.DesignerError.error";
	public static final String GLOBAL_VARIABLE_NOT_DEFINED = "hadoop.activity.DesignerError.globalVariableNotDefined";
}
