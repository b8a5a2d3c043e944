/*
 * Holds the string names used for the Hadoop fault element types, the common activity input and
 * output root elements, and the input and output fields of the Hive, MapReduce, Pig and
 * wait-for-job-completion activities. Every value is a plain String constant grouped by activity,
 * except the two fault-name arrays, and several groups reuse the same literal under different
 * constant names.
 */
package com.tibco.bw.palette.hadoop.model.hadoop.constant;

/**
 * Interface fields are implicitly public, static and final. The String fields are compile-time
 * constants, so code that references them inlines their values, and changing a value means
 * recompiling those callers.
 */
public interface HadoopConstants {

/**
 * These arrays are not compile-time constants, so they are not inlined. Each holds exactly one
 * element name.
 */
public static final String[] FAULT_TYPE_HADOOP_ELEMENT_NAMES = new String[] { "HadoopException" };
	
	public static final String[] FAULT_TYPE_ACTIVITY_TIME_OUT_ELEMENT_NAMES = new String[] { "ActivityTimeoutException" };
		
	public static final String INPUT_TYPE_ROOT_NAME_COMMON = "ActivityInput";
	public static final String OUTPUT_TYPE_ROOT_NAME_COMMON = "ActivityOutput";
	
	/**
	 * Input field names are capitalized, like "Define", while most output field names further down
	 * are lower camel case, like "jobId". Keep that casing when adding fields.
	 */
	public static final String FIELD_INPUT_DEFINES = "Defines";
	public static final String FIELD_INPUT_DEFINE = "Define";
	public static final String FIELD_INPUT_DEFINE_NAME = "Name";
	public static final String FIELD_INPUT_DEFINE_VALUE = "Value";
	public static final String FIELD_INPUT_ARGUMENTS = "Arguments";
	public static final String FIELD_INPUT_ARGUMENT = "Argument";
	
	// hive input field
	public static final String FIELD_INPUT_HIVE_FILE = "HiveFile";
	public static final String FIELD_INPUT_HIVE_SCRIPT = "HiveScript";
	/**
	 * This is the same "StatusDirectory" literal as the MapReduce and Pig status-directory
	 * constants. A lookup by value therefore cannot tell which activity a field came from.
	 */
	public static final String FIELD_INPUT_HIVE_STATUS_DIR = "StatusDirectory";

	// hive output field
	public static final String FIELD_OUTPUT_HIVE_CONTENT = "content";
	public static final String FIELD_OUTPUT_HIVE_JOB_ID = "jobId";
	
	// mapreduce input field
	public static final String FIELD_INPUT_MR_JAR_NAME = "JarName";
	public static final String FIELD_INPUT_MR_CLASS_NAME = "ClassName";
	public static final String FIELD_INPUT_MR_LIB_JARS = "Libjars";
	/**
	 * This has the same value, "Files", as the Pig files constant.
	 */
	public static final String FIELD_INPUT_MR_FILES = "Files";
	public static final String FIELD_INPUT_MR_STATUS_DIR = "StatusDirectory";
	public static final String FIELD_INPUT_MR_INPUT = "Input";
	public static final String FIELD_INPUT_MR_OUTPUT = "Output";
	public static final String FIELD_INPUT_MR_MAPPER = "Mapper";
	public static final String FIELD_INPUT_MR_REDUCER = "Reducer";
	
	// mapreduce output field
	public static final String FIELD_OUTPUT_MR_JOB_ID = "jobId";
		
	// pig input field
	public static final String FIELD_INPUT_PIG_FILE = "PigFile";
	public static final String FIELD_INPUT_PIG_SCRIPT = "PigScript";
	public static final String FIELD_INPUT_PIG_FILES = "Files";
	public static final String FIELD_INPUT_PIG_STATUS_DIR = "StatusDirectory";
	
	// pig output field
	public static final String FIELD_OUTPUT_PIG_JOB_ID = "jobId";
	
	// wait for job completion input
	public static final String FIELD_INPUT_WAIT_JOB_ID = "jobId";
	/**
	 * The timeout and interval names carry no unit. Nothing here fixes what their values mean.
	 */
	public static final String FIELD_INPUT_WAIT_TIMEOUT = "timeout";
	public static final String FIELD_INPUT_WAIT_INTERVAL = "interval";
	
	// wait for job completion output
	public static final String FIELD_OUTPUT_WAIT_JOB = "Job";
	public static final String FIELD_OUTPUT_WAIT_STATUS = "status";
	public static final String FIELD_OUTPUT_WAIT_STATUS_MAP_PROGRESS = "mapProgress";
	public static final String FIELD_OUTPUT_WAIT_STATUS_REDUCE_PROGRESS = "reduceProgress";
	public static final String FIELD_OUTPUT_WAIT_STATUS_CLEANUP_PROGRESS = "cleanupProgress";
	public static final String FIELD_OUTPUT_WAIT_STATUS_SETUP_PROGRESS = "setupProgress";
	public static final String FIELD_OUTPUT_WAIT_STATUS_START_TIME = "startTime";
	public static final String FIELD_OUTPUT_WAIT_STATUS_QUEUE = "queue";
	public static final String FIELD_OUTPUT_WAIT_STATUS_PRIORITY = "priority";
	public static final String FIELD_OUTPUT_WAIT_STATUS_USER_NAME = "username";
	/**
	 * "jobID" and the "jobId" constant below differ only in letter case. Case-sensitive matching
	 * treats them as two separate fields.
	 */
	public static final String FIELD_OUTPUT_WAIT_STATUS_JOB_I_D = "jobID";
	public static final String FIELD_OUTPUT_WAIT_STATUS_JOB_ACLS = "jobACLs";
	public static final String FIELD_OUTPUT_WAIT_STATUS_JOB_NAME = "jobName";
	public static final String FIELD_OUTPUT_WAIT_STATUS_JOB_FILE = "jobFile";
	public static final String FIELD_OUTPUT_WAIT_STATUS_FINISH_TIME = "finishTime";
	public static final String FIELD_OUTPUT_WAIT_STATUS_HISTORY_FILE = "historyFile";
	public static final String FIELD_OUTPUT_WAIT_STATUS_TRACKING_URL = "trackingUrl";
	public static final String FIELD_OUTPUT_WAIT_STATUS_NUMUSED_SLOTS = "numUsedSlots";
	/**
	 * This name is spelled in mixed case, unlike its neighbours, but its value follows the same
	 * lower-camel pattern as the other slot fields.
	 */
	public static final String FIELD_OUTPUT_WAIT_STATUS_numReservedSlots = "numReservedSlots";
	public static final String FIELD_OUTPUT_WAIT_STATUS_RESERVEDMEM = "reservedMem";
	public static final String FIELD_OUTPUT_WAIT_STATUS_USEDMEM = "usedMem";
	public static final String FIELD_OUTPUT_WAIT_STATUS_NEEDEDMEM = "neededMem";
	public static final String FIELD_OUTPUT_WAIT_STATUS_RETIRED = "retired";
	public static final String FIELD_OUTPUT_WAIT_STATUS_UBER = "uber";
	public static final String FIELD_OUTPUT_WAIT_STATUS_SCHEDULING_INFO = "schedulingInfo";
	public static final String FIELD_OUTPUT_WAIT_STATUS_FAILURE_INFO = "failureInfo";
	public static final String FIELD_OUTPUT_WAIT_STATUS_JOB_ID = "jobId";
	public static final String FIELD_OUTPUT_WAIT_STATUS_JOB_PRIORITY = "jobPriority";
	public static final String FIELD_OUTPUT_WAIT_STATUS_RUN_STATE = "runState";
	/**
	 * "State" is capitalized, so it does not match a lowercase "state".
	 */
	public static final String FIELD_OUTPUT_WAIT_STATUS_STATE = "State";
	public static final String FIELD_OUTPUT_WAIT_STATUS_JOB_COMPLETE = "jobComplete";
	/**
	 * The profile group reuses literals from the status group: "jobID", "jobFile", "jobName" and
	 * "jobId" appear under both prefixes.
	 */
	public static final String FIELD_OUTPUT_WAIT_PROFILE = "profile";
	public static final String FIELD_OUTPUT_WAIT_PROFILE_URL = "url";
	public static final String FIELD_OUTPUT_WAIT_PROFILE_JOB_I_D = "jobID";
	public static final String FIELD_OUTPUT_WAIT_PROFILE_USER = "user";
	public static final String FIELD_OUTPUT_WAIT_PROFILE_QUEUE_NAME = "queueName";
	public static final String FIELD_OUTPUT_WAIT_PROFILE_JOB_FILE = "jobFile";
	public static final String FIELD_OUTPUT_WAIT_PROFILE_JOB_NAME = "jobName";
	public static final String FIELD_OUTPUT_WAIT_PROFILE_JOB_ID = "jobId";
	public static final String FIELD_OUTPUT_WAIT_ID = "id";
	public static final String FIELD_OUTPUT_WAIT_PARENT_ID = "parentId";
	public static final String FIELD_OUTPUT_WAIT_PERCENT_COMPLETE = "percentComplete";
	public static final String FIELD_OUTPUT_WAIT_EXIT_VALUE = "exitValue";
	/**
	 * The value "user" is shared with the profile user constant above. Only the constant name
	 * tells the two apart.
	 */
	public static final String FIELD_OUTPUT_WAIT_USER = "user";
	public static final String FIELD_OUTPUT_WAIT_CALLBACK = "callback";
	public static final String FIELD_OUTPUT_WAIT_COMPLETED = "completed";
	public static final String FIELD_OUTPUT_WAIT_USER_ARGS = "userargs";
	/**
	 * The user-args names are all lowercase, unlike the camel-case status names.
	 */
	public static final String FIELD_OUTPUT_WAIT_USER_ARGS_STATUSDIR = "statusdir";
	public static final String FIELD_OUTPUT_WAIT_USER_ARGS_FILES = "files";
	public static final String FIELD_OUTPUT_WAIT_USER_ARGS_DEFINE = "define";
	public static final String FIELD_OUTPUT_WAIT_USER_ARGS_ENABLELOG = "enablelog";
	public static final String FIELD_OUTPUT_WAIT_USER_ARGS_EXECUTE = "execute";
	/**
	 * The value "username" is shared with the status user-name constant.
	 */
	public static final String FIELD_OUTPUT_WAIT_USER_ARGS_USER_NAME = "username";
	public static final String FIELD_OUTPUT_WAIT_USER_ARGS_FILE = "file";
	/**
	 * The value "callback" is the same as the wait callback constant.
	 */
	public static final String FIELD_OUTPUT_WAIT_USER_ARGS_CALLBAK = "callback";
}
