/*
 * Defines the message codes the JDBC plugin passes to its exceptions. Each code is a String made
 * of the "BW-JDBC-" prefix and a six-digit number, so a single code identifies one error
 * condition. LoginTimedOutException, for example, hands LOGIN_TIMED_OUT to its superclass
 * constructor.
 */
package com.tibco.plugin.jdbc;

public class MessageCode {
    /**
     * The values run consecutively from 100000 up to 100045 with no gaps or repeats. A new code
     * needs the next free number, 100046, so that it does not collide with an existing one.
     */
    public static final String FAILED_TO_FIND_DRIVER = "BW-JDBC-100000";
    public static final String NO_SQL_STATEMENT = "BW-JDBC-100001";
    public static final String PREPARED_DATA_TYPES_NOT_PROVIDED = "BW-JDBC-100002";
    public static final String DRIVER_WITH_METADATA_SUPPORT_REQUIRED = "BW-JDBC-100003";
    public static final String INVALID_SQL_DATATYPE = "BW-JDBC-100004";
    public static final String MUST_SELECT_SHARED_CONFIG = "BW-JDBC-100005";
    public static final String CANNOT_FIND_SHARED_CONFIG = "BW-JDBC-100006";
    public static final String CANNOT_FIND_TIBASE_JAR_FOR_MERANT = "BW-JDBC-100007";
    public static final String IMPROPER_STATEMENT = "BW-JDBC-100008";
    public static final String JDBC_DRIVER_CLASS_NOT_FOUND = "BW-JDBC-100009";
    public static final String DUPLICATE_NAME_FOUND = "BW-JDBC-100010";
    public static final String AT_LEAST_ONE_PARAM_MUST_BE_SET = "BW-JDBC-100011";
    public static final String INVALID_TIMEZONE = "BW-JDBC-100012";
    public static final String INIT_FAILED = "BW-JDBC-100013";
    public static final String JDBC_ERROR = "BW-JDBC-100014";
    public static final String EVAL_ERROR = "BW-JDBC-100015";
    public static final String NO_CONNECTION = "BW-JDBC-100016";
    public static final String SCHEMA_CREATION_FAILED = "BW-JDBC-100017";
    public static final String MISSING_INPUT_PARAMS = "BW-JDBC-100018";
    public static final String UNEXPECTED_NUMBER_INPUT_PARAMS = "BW-JDBC-100019";
    public static final String UNEXPECTED_INPUT_PARAMS = "BW-JDBC-100020";
    public static final String CONFIG_ERROR = "BW-JDBC-100021";
    public static final String GLOBAL_VAR_NOT_FOUND = "BW-JDBC-100022";
    /**
     * TIMED_OUT and LOGIN_TIMED_OUT are separate codes, 100023 and 100039, and cannot be used in
     * place of each other.
     */
    public static final String TIMED_OUT = "BW-JDBC-100023";
    public static final String INVALID_PROC_NAME = "BW-JDBC-100024";
    public static final String ENCRYPTION_FAILED = "BW-JDBC-100025";
    public static final String DECRYPTION_FAILED = "BW-JDBC-100026";
    public static final String INVALID_SQL_STATEMENT = "BW-JDBC-100027";
    public static final String INVALID_PROC_NAME_NULL = "BW-JDBC-100028";
    public static final String JNDI_SHARED_CONFIG_REF_NOT_FOUND = "BW-JDBC-100029";
    public static final String JNDI_SHARED_CONFIG_REF_NOT_FOUND_IN_REPO = "BW-JDBC-100030";
    public static final String JNDI_SHARED_CONFIG_REF_FIELD_INVALID = "BW-JDBC-100031";
    public static final String JNDI_SHARED_CONFIG_REF_EXP = "BW-JDBC-100032";
    public static final String CONFIGURATION_TEST_FAILED_ERROR = "BW-JDBC-100033";
    public static final String CONFIGURATION_TEST_FAILED_EXCEPTION = "BW-JDBC-100034";
    public static final String INVALID_DS = "BW-JDBC-100035";
    public static final String FAILED_DS_LOOKUP = "BW-JDBC-100036";
    public static final String BATCH_UPDATE_FAILED = "BW-JDBC-100037";
    public static final String PARTICIPATION_FAILED = "BW-JDBC-100038";
    /**
     * LoginTimedOutException passes this code to its superclass when it is constructed.
     */
    public static final String LOGIN_TIMED_OUT = "BW-JDBC-100039";
    public static final String INVALID_TIMEOUT = "BW-JDBC-100040";
    public static final String NO_CONNECTION_RECEIVED = "BW-JDBC-100041";
    public static final String CANNOT_ESTABLISH_CONNECTION = "BW-JDBC-100042";  
    public static final String RETRY_CONNECTION = "BW-JDBC-100043";  
    /**
     * These two codes, 100044 and 100045, cover the Oracle array cases and are the last ones in
     * use.
     */
    public static final String ORACLE_JDBC_ORACLEARRAY_NOT_FOUND = "BW-JDBC-100044";
    public static final String USE_ORACLE_JDBC_ORACLEARRAY = "BW-JDBC-100045";
}
