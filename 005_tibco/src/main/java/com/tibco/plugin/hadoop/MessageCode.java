/*
 * Message codes for the plugin, as strings of the form BW-BigData-NNNNNN grouped by number range:
 * 100000 onward for errors, 200000 onward for debug and 300000 onward for info. Loading the class
 * registers it under the BigData key with MessageBundleManager, and getMessege formats a code with
 * its parameters through that manager. LogUtil and BigDataPluginException register this same class
 * under their own keys, so one set of codes serves all three registrations.
 */
package com.tibco.plugin.hadoop;

import com.tibco.share.log.MessageBundleManager;

/**
 * Defines message codes.
 */
public class MessageCode {

    // Exceptions
    // Start 100000
	public static final String INPUT_ERROR = "BW-BigData-100000";
	/**
	 * Codes in each range rise by one with no gaps or repeats, so a new code takes the next number
	 * in its range.
	 */
	public static final String SHAREDRESOURCE_ERROR = "BW-BigData-100001";
	public static final String REMOTE_ERROR = "BW-BigData-100002";
	public static final String ERROR_OCCURED = "BW-BigData-100003";
	public static final String HCATALOG_CONNECTION_CANOT_EMPTY = "BW-BigData-100004";
	
	public static final String REDIRECT_NULL = "BW-BigData-100005";
	public static final String HVIE_RESPONSE_ERROR = "BW-BigData-100006";
	
	public static final String CREATE_DB_ERROR = "BW-BigData-100007";
	public static final String CREATE_TABLE_ERROR = "BW-BigData-100008";
	public static final String CREATE_TABLE_FROM_FILE_ERROR = "BW-BigData-100009";
	
	public static final String INTROSPECT_DB_ERROR = "BW-BigData-100010";
	public static final String INTROSPECT_TABLE_ERROR = "BW-BigData-100011";
	public static final String ADD_DB_ERROR = "BW-BigData-100012";
	public static final String ADD_TABLE_ERROR = "BW-BigData-100013";
    
	public static final String FILE_NAME_EMPTY = "BW-BigData-100014";	
	
	public static final String NO_TABLE_COLUMNS_FOUND = "BW-BigData-100015";
	
	public static final String UDF_FILE_CANNOT_EMPTY = "BW-BigData-100016";
	public static final String UDF_FILE_PATH_CANNOT_EMPTY= "BW-BigData-100017";
	public static final String UDF_FILE_PATH_INVALID = "BW-BigData-100018";
	public static final String HDFS_RESOURCE_REF_INVALID = "BW-BigData-100019";	
	
	public static final String HDFS_URL_EMPTY = "BW-BigData-100020";
	public static final String STATUS_DIRECTORY_EMPTY = "BW-BigData-100021";
	
	public static final String NO_DB_FOUND = "BW-BigData-100022";
	public static final String NO_TABLE_FOUND = "BW-BigData-100023";
	
	public static final String ERROR_MESSAGE = "BW-BigData-100024";
	
	public static final String HIVE_SCRIPT_EMPTY = "BW-BigData-100025";
	public static final String HIVE_SCRIPT_FILE_EMPTY = "BW-BigData-100026";
	
	public static final String PIG_SCRIPT_EMPTY = "BW-BigData-100027";
	public static final String PIG_SCRIPT_FILE_EMPTY = "BW-BigData-100028";
	
	public static final String MAPREDUCE_JAR_NAME_EMPTY = "BW-BigData-100029";
	public static final String MAPREDUCE_MIANCLASS_EMPTY = "BW-BigData-100030";
	public static final String MAPREDUCE_STREAMING_INPUT_EMPTY = "BW-BigData-100031";
	public static final String MAPREDUCE_STREAMING_MAPPER_EMPTY = "BW-BigData-100032";
	public static final String MAPREDUCE_STREAMING_REDUCER_EMPTY = "BW-BigData-100033";
	
	public static final String GENERATE_SCHEMA_ERROR = "BW-BigData-100034";
	/**
	 * Last error code; the next free one is BW-BigData-100036.
	 */
	public static final String INVALID_NAMENODE_HOST_PORT = "BW-BigData-100035";
	
	// Debug
	// Start 200000
	public static final String DEBUG = "BW-BigData-200000";
	public static final String START_EVAL = "BW-BigData-200001";
	public static final String END_EVAL = "BW-BigData-200002";	
	public static final String INPUT_DATA = "BW-BigData-200003";
	public static final String OUTPUT_DATA = "BW-BigData-200004";
	public static final String START_EXECUTION = "BW-BigData-200005";	
	public static final String DONE_WITH_SUCCESS = "BW-BigData-200006";
	
	public static final String BEFORE_REDIRECT_URL = "BW-BigData-200007";
	public static final String FINAL_REDIRECT_URL = "BW-BigData-200008";
	/**
	 * Last debug code; the next free one is BW-BigData-200010.
	 */
	public static final String DEFINE_NAME_INVALID = "BW-BigData-200009";
	
	// Info
	// Start 300000
	public static final String INFO = "BW-BigData-300000";
	/**
	 * Last info code; the next free one is BW-BigData-300002.
	 */
	public static final String ACTIVITY_DONE = "BW-BigData-300001";
	static{
        // The codes are compile-time constants that are inlined where used, so reading them does
        // not initialize this class. The registration runs on initialization, such as the first
        // call to getMessege.
        MessageBundleManager.addResourceBundle("BigData", MessageCode.class.getName());
    }

    public static String getMessege(String messge, Object... parames) {
        // Varargs means a call with no parameters passes an empty array.
        return MessageBundleManager.getMessage(messge, parames);
    }

}
