package com.tibco.plugin.mongodb;

/**
 * Message codes of the plugin; each constant is an info key looked up in the bundle registered
 * under the same prefix.
 */
public abstract class MessageCodes {
	
	/**
	 * Codes 100001 to 100012 and 100027 to 100031 are error keys; their numbers are not in
	 * declaration order, so pick new codes by value, not position.
	 */
	public static final String CONNECTION_TEST_FAILED_EXCEPTION = "BW-MONGODB-100001";
	
	public static final String CONNECTION_REFERENCE_EXCEPTION = "BW-MONGODB-100002";
	
	public static final String CONNECTION_REFERENCE_NOT_FOUND = "BW-MONGODB-100003";
	
	public static final String CONNECTION_AUTHENTICATION_ERROR = "BW-MONGODB-100004";
	
	public static final String GRIDFS_OPERATE_ERROR = "BW-MONGODB-100005";
	
	public static final String INPUT_ELEM_VALUE_ERROR = "BW-MONGODB-100006";
	
	public static final String RETRIVE_MONGODB_CONNECTION_ERROR = "BW-MONGODB-100007";
	
	public static final String FAILED_TO_RECOVER_CONNECTION_ERROR = "BW-MONGODB-100008";
	
	public static final String ACTIVITY_OPERATE_ERROR = "BW-MONGODB-100009";
	
	public static final String DATA_CONVERT_ERROR = "BW-MONGODB-100010";
	
	public static final String INPUT_DATA_CONVERT_ERROR = "BW-MONGODB-100011";
	
	public static final String OUTPUT_DATA_CONVERT_ERROR = "BW-MONGODB-100012";
	
	public static final String CONFIGURATION_EMPTY_ERROR = "BW-MONGODB-100027";
	
	/**
	 * The double underscore suffix lists the expected parameters in order: class, method, cause.
	 */
	public static final String INTERNAL_ERROR__SCLASS_SMETHOD_SCAUSE = "BW-MONGODB-100028";
	
	public static final String CONFIGURATION_ERROR = "BW-MONGODB-100029";
	
	public static final String GLOBAL_VARIABLE_GET_ERROR = "BW-MONGODB-100030";
	
	/**
	 * Takes one parameter, the global variable name.
	 */
	public static final String GLOBAL_VARIABLE_NOT_FOUND__SGV = "BW-MONGODB-100031";
	
	
	
	/**
	 * Codes 100013 to 100016 bracket an activity run in the log: start, parameters, result, end.
	 */
	public static final String START_OF_THE_ACTIVITY = "BW-MONGODB-100013";
	
	public static final String ACTIVITY_PARAMETERS = "BW-MONGODB-100014";
	
	public static final String ACTIVITY_RESULT = "BW-MONGODB-100015";
	
	public static final String END_OF_THE_ACTIVITY = "BW-MONGODB-100016";
	
	/**
	 * @objective {We have not found S}
	 * @parameter {S:class}
	 */
	public static final String HAVE_NOT_FOUND_WARN = "BW-MONGODB-100017";
	
	/**
	 * @objective {Using the MongoDB connection: S}
	 * @parameter {S:connection's name}
	 */
	public static final String CONNECTION_USE_DEBUG_MSG = "BW-MONGODB-100018";
	
	/**
	 * Each code string must stay unique and match the bundle; changing a value breaks lookup of
	 * its text.
	 */
	public static final String INIT_NEW_CLIENT_CONNECTION_DEBUG_MSG = "BW-MONGODB-100019"; 
	
	/**
	 * @objective {Targetting DB server : S}
	 * @parameter {S : target server}
	 */
	public static final String TARGET_SERVER_DEBUG_MSG = "BW-MONGODB-100020"; 
	
	/**
	 * @objective {Adding a credential using the URL specified in the connection}
	 */
	public static final String ADD_URL_CREDENTIAL_DEBUG_MSG = "BW-MONGODB-100021";
	
	/**
	 * @objective {Adding a 'user name/password' credential through the connection resource}
	 */
	public static final String ADD_CONFIG_CREDENTIAL_DEBUG_MSG = "BW-MONGODB-100022";
	
	/**
	 * @objective {Closing a MongoDB client connection}
	 */
	public static final String CLOSEING_CLIENT_CONNECTION_DEBUG_MSG = "BW-MONGODB-100023";
	
	/**
	 * @objective {Opening a connection from the pool}
	 */
	public static final String OPENING_CONNECTION_FROM_POOL_DEBUG_MSG = "BW-MONGODB-100024";
	
	/**
	 * @objective {Releasing a connection to the pool}
	 */
	public static final String RELEASING_CONNECTION_FROM_POOL_DEBUG_MSG = "BW-MONGODB-100025";
	
	/**
	 * @objective {Closing the connection from the pool}
	 */
	public static final String CLOSING_CNNECTION_FROM_POOL_DEBUG_MSG = "BW-MONGODB-100026";
}
