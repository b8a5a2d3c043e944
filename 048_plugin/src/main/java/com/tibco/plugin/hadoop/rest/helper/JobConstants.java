/*
 * Holds string keys for the inputs and output of a wait-for-job activity. The output keys are
 * grouped by name prefix into top-level fields, a status group, a profile group and a userargs
 * group. The keys are plain literals, so a lookup must match their exact case.
 */
package com.tibco.plugin.hadoop.rest.helper;

/**
 * Fields of an interface are implicitly public, static and final, so the modifiers here only
 * restate that, and classes implementing it can use the names unqualified.
 */
public interface JobConstants {

	//Variables related to the wait pallete
		public final static String FIELD_INPUT_WAIT_JOB_ID="jobId";
		/**
		 * Together with the jobId key just above, these are the only three keys with the INPUT
		 * prefix.
		 */
		public final static String FIELD_INPUT_WAIT_TIMEOUT="timeout";
		public final static String FIELD_INPUT_WAIT_INTERVAL="interval";
		/**
		 * Top-level output key Job; the status, profile and userargs groups follow.
		 */
		public final static String FIELD_OUTPUT_WAIT_JOB="Job";
		public final static String FIELD_OUTPUT_WAIT_STATUS="status";
		public final static String FIELD_OUTPUT_WAIT_STATUS_MAP_PROGRESS="mapProgress";
		public final static String FIELD_OUTPUT_WAIT_STATUS_REDUCE_PROGRESS="reduceProgress";
		public final static String FIELD_OUTPUT_WAIT_STATUS_CLEANUP_PROGRESS="cleanupProgress";
		public final static String FIELD_OUTPUT_WAIT_STATUS_SETUP_PROGRESS="setupProgress";
		public final static String FIELD_OUTPUT_WAIT_STATUS_START_TIME="startTime";
		public final static String FIELD_OUTPUT_WAIT_STATUS_QUEUE="queue";
		public final static String FIELD_OUTPUT_WAIT_STATUS_PRIORITY="priority";
		public final static String FIELD_OUTPUT_WAIT_STATUS_USER_NAME="username";
		/**
		 * "jobID" and "jobId" differ only in case and are separate keys; both appear in the status
		 * group and again in the profile group.
		 */
		public final static String FIELD_OUTPUT_WAIT_STATUS_JOB_I_D="jobID";
		public final static String FIELD_OUTPUT_WAIT_STATUS_JOB_ACLS="jobACLs";
		public final static String FIELD_OUTPUT_WAIT_STATUS_JOB_NAME="jobName";
		public final static String FIELD_OUTPUT_WAIT_STATUS_JOB_FILE="jobFile";
		public final static String FIELD_OUTPUT_WAIT_STATUS_FINISH_TIME="finishTime";
		public final static String FIELD_OUTPUT_WAIT_STATUS_HISTORY_FILE="historyFile";
		public final static String FIELD_OUTPUT_WAIT_STATUS_TRACKING_URL="trackingUrl";
		public final static String FIELD_OUTPUT_WAIT_STATUS_NUMUSED_SLOTS="numUsedSlots";
		/**
		 * Unlike its neighbours, this constant name keeps mixed case; its value is
		 * "numReservedSlots".
		 */
		public final static String FIELD_OUTPUT_WAIT_STATUS_numReservedSlots="numReservedSlots";
		public final static String FIELD_OUTPUT_WAIT_STATUS_RESERVEDMEM="reservedMem";
		public final static String FIELD_OUTPUT_WAIT_STATUS_USEDMEM="usedMem";
		public final static String FIELD_OUTPUT_WAIT_STATUS_NEEDEDMEM="neededMem";
		public final static String FIELD_OUTPUT_WAIT_STATUS_RETIRED="retired";
		public final static String FIELD_OUTPUT_WAIT_STATUS_UBER="uber";
		public final static String FIELD_OUTPUT_WAIT_STATUS_SCHEDULING_INFO="schedulingInfo";
		public final static String FIELD_OUTPUT_WAIT_STATUS_FAILURE_INFO="failureInfo";
		public final static String FIELD_OUTPUT_WAIT_STATUS_JOB_ID="jobId";
		public final static String FIELD_OUTPUT_WAIT_STATUS_JOB_PRIORITY="jobPriority";
		public final static String FIELD_OUTPUT_WAIT_STATUS_RUN_STATE="runState";
		/**
		 * This value starts with a capital letter, unlike the other keys.
		 */
		public final static String FIELD_OUTPUT_WAIT_STATUS_STATE="State";
		public final static String FIELD_OUTPUT_WAIT_STATUS_JOB_COMPLETE="jobComplete";
		/**
		 * Profile group keys, several of whose values repeat status keys, such as jobName and
		 * jobFile.
		 */
		public final static String FIELD_OUTPUT_WAIT_PROFILE="profile";
		public final static String FIELD_OUTPUT_WAIT_PROFILE_URL="url";
		public final static String FIELD_OUTPUT_WAIT_PROFILE_JOB_I_D="jobID";
		public final static String FIELD_OUTPUT_WAIT_PROFILE_USER="user";
		public final static String FIELD_OUTPUT_WAIT_PROFILE_QUEUE_NAME="queueName";
		public final static String FIELD_OUTPUT_WAIT_PROFILE_JOB_FILE="jobFile";
		public final static String FIELD_OUTPUT_WAIT_PROFILE_JOB_NAME="jobName";
		public final static String FIELD_OUTPUT_WAIT_PROFILE_JOB_ID="jobId";
		/**
		 * Keys without a group segment in their constant names, like Job above.
		 */
		public final static String FIELD_OUTPUT_WAIT_ID="id";
		public final static String FIELD_OUTPUT_WAIT_PARENT_ID="parentId";
		public final static String FIELD_OUTPUT_WAIT_PERCENT_COMPLETE="percentComplete";
		public final static String FIELD_OUTPUT_WAIT_EXIT_VALUE="exitValue";
		public final static String FIELD_OUTPUT_WAIT_USER="user";
		public final static String FIELD_OUTPUT_WAIT_CALLBACK="callback";
		public final static String FIELD_OUTPUT_WAIT_COMPLETED="completed";
		/**
		 * userargs group, whose username and callback values repeat the status group's username
		 * and the top-level callback.
		 */
		public final static String FIELD_OUTPUT_WAIT_USER_ARGS="userargs";
		public final static String FIELD_OUTPUT_WAIT_USER_ARGS_STATUSDIR="statusdir";
		public final static String FIELD_OUTPUT_WAIT_USER_ARGS_FILES="files";
		public final static String FIELD_OUTPUT_WAIT_USER_ARGS_DEFINE="define";
		public final static String FIELD_OUTPUT_WAIT_USER_ARGS_ENABLELOG="enablelog";
		public final static String FIELD_OUTPUT_WAIT_USER_ARGS_EXECUTE="execute";
		public final static String FIELD_OUTPUT_WAIT_USER_ARGS_USER_NAME="username";
		public final static String FIELD_OUTPUT_WAIT_USER_ARGS_FILE="file";
		/**
		 * The CALLBAK spelling belongs only to the constant name; its value is "callback", the
		 * same string as FIELD_OUTPUT_WAIT_CALLBACK.
		 */
		public final static String FIELD_OUTPUT_WAIT_USER_ARGS_CALLBAK="callback";
		

}
