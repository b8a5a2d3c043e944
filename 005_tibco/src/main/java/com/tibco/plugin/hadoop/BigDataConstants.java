/*
 * Holds names shared by the plugin's design-time and runtime code. These are property keys of the
 * HDFS and HCatalog shared resources with their default endpoints, Kerberos setting keys, XML
 * element names read from activity input at runtime, and keys of designer error messages. Where a
 * name serves as an XML element, a matching ExpandedName is built with ExpandedName.makeName from
 * the local name alone, so these names carry no namespace. All values are compile-time constants
 * except the ExpandedName values and the array, which are created when the interface is first
 * initialized.
 */
package com.tibco.plugin.hadoop;

import com.tibco.xml.data.primitive.ExpandedName;

public interface BigDataConstants {
	  
	 public final static String 	HDFS_SHARED_REF		= "HDFSSharedResource";
	 /**
	  * Derived from HDFS_SHARED_REF, so changing that string also changes this element name.
	  */
	 public final static ExpandedName HDFS_SHARED_REF_EN		= ExpandedName.makeName(HDFS_SHARED_REF);
	 public final static String     WEBHDFS_URL     = "webhdfsUrl";
	 public final static ExpandedName WEBHDFS_URL_EN      = ExpandedName.makeName(WEBHDFS_URL);
	 public final static String     WEBHDFS_URL_DEFAULT = "http://localhost:50070";
	 public final static String     USER_NAME = "userName";
	 public final static ExpandedName USER_NAME_EN = ExpandedName.makeName(USER_NAME);
	 
	 public final static String 	ENABLE_KERBEROS	= "enableKerberos";
	 public final static String[]	AUTHTICATION_METHONDS = {"KetTab", "Idetity", "Cached"};
	 public final static String 	AUTHTICATION_METHOND_NAME = "kerberosMethod";
	 public final static String 	KERBEROS_KEYTAB = "keytab";
	 public final static String 	KERBEROS_USERNAME = "kerberosUserName";
	 public final static String 	KERBEROS_PASSWORD = "kerberosPassword";
	 public final static String 	KERBEROS_PRINCIPAL = "kerberosPrincipal";	 
	 
	 public final static String HCATALOG_REFERENCE_NAME = "sharedResourceReference";    
	 public final static ExpandedName HCATALOG_REFERENCE_NAME_EN = ExpandedName.makeName(HCATALOG_REFERENCE_NAME);    
	
	 public final static String   HCATALOG_URL = "hcatalogUrl";
	 public final static ExpandedName HCATALOG_URL_EN      = ExpandedName.makeName(HCATALOG_URL);
	 public final static String     HCATALOG_URL_DEFAULT= "http://localhost:50111";
	  
	 /**
	  * Container and item element names for runtime arguments, followed by the same pair for
	  * defines; KEY and VALUE give the Name and Value element names used alongside them.
	  */
	 public final static String ARGUMENTS= "Arguments";
	 public final static String ARG= "Argument";
	 public final static String DEFINES= "Defines";
	 public final static String DEFINE= "Define";
	 public final static String KEY= "Name";
	 public final static String VALUE= "Value";	

	 /**
	  * Lower-case names, distinct from the capitalized Argument and Define above.
	  */
	 public final static String UI_ARG= "arg";	
	 public final static ExpandedName   UI_ARG_EN      = ExpandedName.makeName(UI_ARG);
	 public final static String UI_DEFINE= "define";	
	 public final static ExpandedName UI_DEFINE_EN      = ExpandedName.makeName(UI_DEFINE);
	 
	 /**
	  * Same text as MAP_R_STATUS_DIR_RUNTIME, but the two are separate constants, so editing one
	  * leaves the other unchanged.
	  */
	 public final static String  STATUS_DIR_RUNTIME = "StatusDirectory";
	 public final static ExpandedName  STATUS_DIR_RUNTIME_EN = ExpandedName.makeName(STATUS_DIR_RUNTIME);
	 
	 
	 public final static String HIVE_SCRIPT_RUNTIME = "HiveScript";
	 public final static String HIVE_FILE_RUNTIME = "HiveFile";
	 
	 public final static String ENVS_RUNTIME = "CommandLineEnvironments";
	 public final static String ENV_RUNTIME = "Environment";
	 
	 public final static String MAP_R_JAR_RUNTIME = "JarName";
	 public final static String MAP_R_CLASS_NAME_RUNTIME= "ClassName";
	 public final static String MAP_R_LIB_JARS_RUNTIME  = "Libjars";  
	 /**
	  * Equal to FILES_RUNTIME below; both resolve to the element name Files.
	  */
	 public final static String MAP_R_FILES_RUNTIME     = "Files";
	 
	 public final static String MAP_R_STATUS_DIR_RUNTIME= "StatusDirectory";
	 public final static String MAP_R_CALLBACK_RUNTIME  = "Callback";	 


	 /**
	  * Element names for the streaming settings; File here is a different name from Files.
	  */
	 public final static String STEAMING_INPUT_RUNTIME   = "Input";
	 public final static String STEAMING_OUTPUT_RUNTIME  = "Output";
	 public final static String STEAMING_MAPPER_RUNTIME  = "Mapper";
	 public final static String STEAMING_REDUCER_RUNTIME = "Reducer";		
	 public final static String STEAMING_FILE_RUNTIME    = "File";			
	 
	 public final static String PIG_SCRIPT_RUNTIME  = "PigScript";
	 public final static String PIG_FILE_RUNTIME    = "PigFile";
	 public final static String FILES_RUNTIME = "Files";
	 
	 /**
	  * These are message keys, not message text; the HDFS key uses the hdfs prefix while the other
	  * two share the hadoop prefix.
	  */
	 public static final String HDFS_ERROR = "hdfs.DesignerError.error";
	 public static final String HCATALOG_ERROR = "hadoop.DesignerError.error";
	 public static final String GLOBAL_VARIABLE_NOT_DEFINED = "hadoop.activity.DesignerError.globalVariableNotDefined";
	 
}
