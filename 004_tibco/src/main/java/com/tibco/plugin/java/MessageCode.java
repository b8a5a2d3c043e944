/*
 * Holds the string codes that identify the errors this plugin reports. Each is a public static
 * final String, so the compiler copies its value into every class that uses it, and a changed
 * value only reaches callers once they are recompiled. In the shown code the codes go to
 * ConfigErrorsHelperBW.createConfigError for configuration errors and to JavaPluginException or
 * its subclasses for runtime failures, usually with extra arguments such as the cause's class name
 * and its text. Every value is BW-JAVA- followed by six digits.
 */
package com.tibco.plugin.java;

/**
 * Holds only constants and is used through static references such as
 * MessageCode.SCHEMA_RETRIEVAL_ERROR; XmlToJavaActivity uses the schema-creation, schema-retrieval
 * and conversion codes.
 */
public class MessageCode {
	public static final String JAVA_CODE_CLASS_NOT_COMPILED = "BW-JAVA-100000";
	public static final String JAVA_CODE_INVOCATION_ERROR = "BW-JAVA-100001";
	public static final String JAVA_COMPILER_NOT_AVAILABLE = "BW-JAVA-100002";
	public static final String JAVA_COMPILE_ERROR = "BW-JAVA-100003";
	public static final String JAVA_CODE_MISSING_COMMENT_ERROR = "BW-JAVA-100004";
	public static final String MISSING_JAVA_CODE_PROPERTY = "BW-JAVA-100005";
	public static final String CANNOT_DELETE_JAVA_CODE_FILE = "BW-JAVA-100006";
	public static final String CANNOT_WRITE_JAVA_CODE_FILE = "BW-JAVA-100007";

	/** Cannot create input schema */
	public static final String INPUT_SCHEMA_CREATE_ERROR = "BW-JAVA-100011";
	/** Cannot create output schema */
	public static final String OUTPUT_SCHEMA_CREATE_ERROR = "BW-JAVA-100012";
	/** Cannot convert input to java object */
	public static final String ACTIVITY_INPUT_CONVERSION_ERROR = "BW-JAVA-100013";
	/** Cannot convert output from java object */
	public static final String ACTIVITY_OUTPUT_CONVERSION_ERROR = "BW-JAVA-100014";
	/** Error during activity init */
	public static final String ACTIVITY_INIT_ERROR = "BW-JAVA-000015";

	public static final String CLASS_INFORMATION_ERROR = "BW-JAVA-100016";
	public static final String CLASS_NOT_FOUND_ERROR = "BW-JAVA-100017";
	public static final String CLASS_INSTANTIATION_ERROR = "BW-JAVA-100018";
	public static final String CONSTRUCTOR_ILLEGAL_ARGUMENT_EXCEPTION = "BW-JAVA-100019";
	public static final String CONSTRUCTOR_INVOKE_FAILED = "BW-JAVA-100020";
	public static final String CONSTRUCTOR_EXCEPTION = "BW-JAVA-100021";
	public static final String CONSTRUCTOR_CLASS_ABSTRACT = "BW-JAVA-100022";
	public static final String CONSTRUCTOR_CLASS_INTERFACE = "BW-JAVA-100023";
	public static final String CACHE_CLASS_NOT_SERIALIZABLE = "BW-JAVA-100024";
	public static final String METHOD_INVALID_RETURN_TYPE = "BW-JAVA-100025";
	public static final String METHOD_GET_NO_SUCH_METHOD_ERROR = "BW-JAVA-100026";
	public static final String METHOD_GET_NO_SUCH_CLEANUP_METHOD_ERROR = "BW-JAVA-100027";
	public static final String METHOD_GET_SECURITY_ERROR = "BW-JAVA-100028";
	public static final String METHOD_GET_CLASS_NOT_FOUND_ERROR = "BW-JAVA-100029";
	public static final String METHOD_GET_ERROR = "BW-JAVA-100030";
	public static final String METHOD_ILLEGAL_ARGUMENT_EXCEPTION = "BW-JAVA-100031";
	public static final String METHOD_ILLEGAL_TARGET_OBJECT_EXCEPTION1 = "BW-JAVA-100032";
	public static final String METHOD_ILLEGAL_TARGET_OBJECT_EXCEPTION2 = "BW-JAVA-100033";
	public static final String METHOD_NULL_TARGET_OBJECT = "BW-JAVA-100034";
	public static final String METHOD_INVOKE_FAILED = "BW-JAVA-100035";
	public static final String METHOD_CLEANUP_INVOKE_FAILED = "BW-JAVA-100036";
	public static final String METHOD_EXCEPTION = "BW-JAVA-100037";
	public static final String METHOD_CLEANUP_EXCEPTION = "BW-JAVA-100038";

	public static final String JAVA_SCHEMA_REF_EXP = "BW-JAVA-100039";
	public static final String JAVA_SCHEMA_REF_NOT_FOUND_IN_REPO = "BW-JAVA-100040";
	public static final String JAVA_SCHEMA_REF_FIELD_INVALID = "BW-JAVA-100041";

	public static final String JAVATOXML_NULL_INPUT = "BW-JAVA-100042";
	public static final String JAVATOXML_INVALID_OBJ_RERERENCE_INPUT = "BW-JAVA-100043";

	public static final String CONSTRUCT_DECLARED_CLASS_NO_DEFAULT_CONSTRUCTOR_ERROR = "BW-JAVA-100044";
	public static final String CONVERSION_ERROR = "BW-JAVA-100045";
	public static final String JAVATOXML_CONVERSION_ERROR = "BW-JAVA-100046";
	/**
	 * Passed by the XMLToJavaConversionException constructor, so every instance of that exception
	 * carries this code.
	 */
	public static final String XMLTOJAVA_CONVERSION_ERROR = "BW-JAVA-100047";
	public static final String JAVA_SCHEMA_GENERATION_ERROR = "BW-JAVA-100048";
	public static final String JAVA_SCHEMA_GENERATE_ERR_CLASS_NOT_SERIALIZABLE = "BW-JAVA-100049";
	public static final String JAVA_SCHEMA_GENERATE_ERR_NO_DEFAULT_CONSTRUCTOR = "BW-JAVA-100050";
	public static final String JAVA_SCHEMA_GENERATE_ERR_UNSUPPORTED_DATA_TYPE = "BW-JAVA-100051";
	public static final String MISSING_JAVA_SCHEMA_ERROR = "BW-JAVA-100052";
	/**
	 * XmlToJavaActivity.createInputTermFromResource records this code, with the resource name and
	 * the schema namespace as arguments, when no namespace is found for the configured Java schema
	 * resource.
	 */
	public static final String SCHEMA_RETRIEVAL_ERROR = "BW-JAVA-100053";
	public static final String METHOD_CLASS_ACCESS_ERROR = "BW-JAVA-100054";
	public static final String METHOD_INTERFACE_ACCESS_ERROR = "BW-JAVA-100055";
	public static final String JAVA_SCHEMA_GENERATE_ERR_LACKS_DEFAULT_CONSTRUCTOR = "BW-JAVA-100056";
	public static final String CLASS_NOT_PUBLIC = "BW-JAVA-100057";

	public static final String JAVA_GLOBAL_REF_EXP = "BW-JAVA-100058";
	public static final String JAVA_GLOBAL_REF_NOT_FOUND_IN_REPO = "BW-JAVA-100059";
	public static final String JAVA_GLOBAL_REF_FIELD_INVALID = "BW-JAVA-100060";
	public static final String JAVA_GLOBAL_REF_CLASS_MISMATCH = "BW-JAVA-100061";
	public static final String JAVA_GLOBAL_REF_LIBRARY_MISMATCH = "BW-JAVA-100062";
	
	public static final String JAVA_EVENT_SOURCE_ILLEGAL_ONEVENT_OPERATION = "BW-JAVA-100063"; 
	public static final String JAVA_EVENT_SOURCE_STARTER_ERROR = "BW-JAVA-100064";
	public static final String JAVA_EVENT_SOURCE_MISMATCHED_OUTPUT = "BW-JAVA-100065";
	
	public static final String JAVA2XML_MULTISCHEMA_MODE_INCOMPATIBLE = "BW-JAVA-100066";
}
