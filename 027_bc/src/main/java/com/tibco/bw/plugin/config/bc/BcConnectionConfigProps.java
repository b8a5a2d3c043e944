/*
 * Byte ids for the properties of a B2B connection, as the connection reader hands them out through
 * ConfigProps. They run from 11 to 65 without a gap, 55 ids in all, grouped by the part of the
 * connection they describe: general server and protocol settings, then JDBC, RV, and JMS with its
 * JNDI lookup. A new id must fit in a byte, so it can go no higher than 127.
 */
package com.tibco.bw.plugin.config.bc;

import com.tibco.bw.plugin.config.CommonProps;

/**
 * Property ids of a B2B connection, by the connection reader; 15, 19, 20, 21 and 62 are lists, read through ConfigProps; they must not
 * collide with the common ones.
 */
public interface BcConnectionConfigProps extends CommonProps {
	/**
	 * General settings of the connection: server, transport, protocol, operations and smart id.
	 */
	public static final byte BC_CONNECTION_SERVER_NAME = 11;
	public static final byte BC_CONNECTION_PP_TRANSPORT = 12;
	public static final byte BC_CONNECTION_UPDATE_PP_CFG = 13;
	public static final byte BC_CONNECTION_IMPORTED_PROTOCOL = 14;
	public static final byte BC_CONNECTION_INSTALLED_OPERATIONS = 15;
	public static final byte BC_CONNECTION_SMART_ID_OK = 16;
	public static final byte BC_CONNECTION_SMART_ID = 17;
	public static final byte BC_CONNECTION_SUPPORTS_TID = 18;
	public static final byte BC_CONNECTION_OP_INFO_LIST = 19;
	public static final byte BC_CONNECTION_SCHEMA_LIST = 20;
	public static final byte BC_CONNECTION_AE_INFO_LIST = 21;
	/**
	 * The JDBC settings, 22 to 26; 26 holds the password.
	 */
	public static final byte BC_CONNECTION_JDBC_DB_TYPE = 22;
	public static final byte BC_CONNECTION_JDBC_DRIVER_NAME = 23;
	public static final byte BC_CONNECTION_JDBC_URL = 24;
	public static final byte BC_CONNECTION_JDBC_USER = 25;
	public static final byte BC_CONNECTION_JDBC_PASSWORD = 26;
	/**
	 * The RV settings, 27 to 45, with the DQ worker and scheduler values from 38 on.
	 */
	public static final byte BC_CONNECTION_RV_INSTALLATION_NAME = 27;
	public static final byte BC_CONNECTION_RV_PREFIX = 28;
	public static final byte BC_CONNECTION_RV_SERVICE = 29;
	public static final byte BC_CONNECTION_RV_NETWORK = 30;
	public static final byte BC_CONNECTION_RV_DAEMON = 31;
	public static final byte BC_CONNECTION_RV_USE_RELIABLE_MESSAGING = 32;
	public static final byte BC_CONNECTION_RV_CM_AUTO_CONFIRM = 33;
	public static final byte BC_CONNECTION_RV_CM_NAME = 34;
	public static final byte BC_CONNECTION_RV_ANTICIPATED_CM_NAME = 35;
	public static final byte BC_CONNECTION_RV_USE_PROCESS_BASED_LEDGER = 36;
	public static final byte BC_CONNECTION_RV_LEDGER_FILE_NAME = 37;
	public static final byte BC_CONNECTION_RV_DQ_NAME = 38;
	public static final byte BC_CONNECTION_RV_DQ_SHOW_CMQ_SETTINGS = 39;
	public static final byte BC_CONNECTION_RV_DQ_WORKER_WEIGHT = 40;
	public static final byte BC_CONNECTION_RV_DQ_WORKER_TASKS = 41;
	public static final byte BC_CONNECTION_RV_DQ_SCHEDULER_WEIGHT = 42;
	public static final byte BC_CONNECTION_RV_DQ_SCHEDULER_HEARTBEAT = 43;
	public static final byte BC_CONNECTION_RV_DQ_SCHEDULER_ACTIVATION = 44;
	public static final byte BC_CONNECTION_RV_DQ_WORKER_COMPLETE_TIME = 45;
	/**
	 * The JMS settings begin here, with the user name and password at 48 and 49.
	 */
	public static final byte BC_CONNECTION_JMS_INSTALLATION_NAME = 46;
	public static final byte BC_CONNECTION_JMS_PREFIX = 47;
	public static final byte BC_CONNECTION_JMS_USER_NAME = 48;
	public static final byte BC_CONNECTION_JMS_PASSWORD = 49;
	/**
	 * The JNDI lookup used by JMS, 50 to 53; 53 holds the password.
	 */
	public static final byte BC_CONNECTION_JNDI_CONTEXT_FACTORY = 50;
	public static final byte BC_CONNECTION_JNDI_CONTEXT_URL = 51;
	public static final byte BC_CONNECTION_JNDI_USER_NAME = 52;
	public static final byte BC_CONNECTION_JNDI_PASSWORD = 53;
	public static final byte BC_CONNECTION_JMS_TOPIC_CF = 54;
	public static final byte BC_CONNECTION_JMS_QUEUE_CF = 55;
	public static final byte BC_CONNECTION_JMS_AUTO_CONFIRM = 56;
	public static final byte BC_CONNECTION_JMS_AUTO_CREATE_DEST = 57;
	public static final byte BC_CONNECTION_JMS_ATTEMPT_RECONNECT = 58;
	public static final byte BC_CONNECTION_JMS_ATTEMPT_RECONNECT_DURATION = 59;
	public static final byte BC_CONNECTION_JMS_IS_SECURE = 60;
	public static final byte BC_CONNECTION_JMS_IS_VERIFY = 61;
	/**
	 * The server certificates, which the reader returns as a list.
	 */
	public static final byte BC_CONNECTION_JMS_SERVER_CERTIFICATES = 62;
	public static final byte BC_CONNECTION_JMS_EXP_HOST_NAME = 63;
	public static final byte BC_CONNECTION_JMS_IS_STRONG = 64;
	/**
	 * The highest id in use.
	 */
	public static final byte BC_CONNECTION_JMS_USE_TRACE = 65;
}
