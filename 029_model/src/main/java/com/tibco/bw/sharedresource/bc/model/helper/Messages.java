/*
 * Holds the localized user-interface texts for the connection resource as public static String
 * fields. Eclipse NLS fills these fields by reflection when the class is initialized, matching
 * each field name to a key in this package's messages bundle. Reading any field first triggers
 * class initialization, so the static block has always run before a value is seen. getBundle gives
 * separate access to the same bundle through ResourceBundle for lookups by key at run time.
 */
package com.tibco.bw.sharedresource.bc.model.helper;

import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name resolved on the class path to messages.properties in this package, or to a locale
	 * variant of it. Both NLS and getBundle use it, so moving the properties file requires
	 * changing this value.
	 */
	private static final String BUNDLE_NAME = "com.tibco.bw.sharedresource.bc.model.helper.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Loads the bundle for the default locale through ResourceBundle, independently of the NLS
	 * loading. It throws MissingResourceException when no bundle of that name is found.
	 */
	public static ResourceBundle getBundle() {
		return ResourceBundle.getBundle(BUNDLE_NAME);
	}

	// messages
	public static String FIRST_PAGE_DESCRIPTION_LABEL;

	/**
	 * Fields must stay public, static and non-final for NLS to assign them, and each name must
	 * match a bundle key exactly. A field with no matching key receives the NLS missing-message
	 * text instead of null, so renaming a field without renaming its key shows that text in the
	 * interface.
	 */
	public static String MESSAGE_DIALOG_TITLE_INFO;
	public static String MESSAGE_DIALOG_TITLE_ERROR;
	public static String MESSAGE_DIALOG_TITLE_SELECT_OPERATIONS;
	public static String MESSAGE_DIALOG_BUTTON_OK;
	public static String MESSAGE_DIALOG_BUTTON_CANCEL;
	public static String MESSAGE_DIALOG_ERROR_SAVE;
	public static String MESSAGE_DIALOG_ERROR_NO_PROTOCOLS;
	public static String MESSAGE_DIALOG_ERROR_FILE_ERROR_FORMAT;
	public static String MESSAGE_DIALOG_ERROR_FILE_NOT_EXIST;
	public static String MESSAGE_DIALOG_ERROR_FILE_CAN_NOT_BE_READ;
	public static String MESSAGE_DIALOG_ERROR_ALREADY_HAVE;
	public static String MESSAGE_DIALOG_ERROR_JMS_MISSING_CONTEXT_FACTORY;
	public static String MESSAGE_DIALOG_ERROR_JMS_MISSING_CONTEXT_URL;
	public static String MESSAGE_DIALOG_ERROR_EXPLODE_SCHEMAS_ERROR;
	public static String MESSAGE_DIALOG_ERROR_SECURE_JMS_TRANSPORT_UNSUPPORTED;

	/**
	 * Informational dialog texts, kept apart from the error texts above that share the
	 * MESSAGE_DIALOG prefix.
	 */
	public static String MESSAGE_DIALOG_INFO_SAVE_BEFORE_CONNECT;
	public static String MESSAGE_DIALOG_INFO_SELECT_OPERATIONS_TO_IMPORT_FOR_PROTOCOL;

	// drivers
	public static String DRIVERTYPE_ORACLE_THIN;
	/**
	 * These field names are also the values of the DRIVERTYPE constants in BCConstants, so those
	 * constants double as keys for these labels. Renaming one side without the other breaks that
	 * match.
	 */
	public static String DRIVERTYPE_ORACLE_OCI;
	public static String DRIVERTYPE_MYSQL;
	public static String DRIVERTYPE_MSSQL;
	public static String DRIVERTYPE_DB2;
	public static String DRIVERTYPE_OTHER;

	// field labels
	public static String FIELD_LABEL_INSTALLATION_NAME;
	public static String FIELD_LABEL_PP_TRANSPORT;
	public static String FIELD_LABEL_UPDATE_PP_TRANSPORT;
	public static String FIELD_LABEL_PROTOCOL;
	public static String FIELD_LABEL_SELECTED_OPERATIONS;
	public static String FIELD_LABEL_IMPORTED_OPERATIONS;
	public static String FIELD_LABEL_IMPORTED_OPERATIONS_NAME;

	/**
	 * Field names here, as everywhere in the class, are the bundle keys themselves, so adding a
	 * label means adding both a field and a key of the same name.
	 */
	public static String FIELD_LABEL_USE_SMART_ID;
	public static String FIELD_LABEL_SMART_ID;
	public static String FIELD_LABEL_JDBC_TYPE;
	public static String FIELD_LABEL_JDBC_DRIVER;
	public static String FIELD_LABEL_JDBC_URL;
	public static String FIELD_LABEL_JDBC_USERNAME;
	public static String FIELD_LABEL_JDBC_PASSWORD;

	public static String FIELD_LABEL_RENDEZVOUS_INSTALLATION_NAME;
	public static String FIELD_LABEL_RENDEZVOUS_SUBJECT_PREFIX;
	public static String FIELD_LABEL_RENDEZVOUS_SERVICE;
	public static String FIELD_LABEL_RENDEZVOUS_NETWORK;
	public static String FIELD_LABEL_RENDEZVOUS_DAEMON;
	public static String FIELD_LABEL_RENDEZVOUS_QUALITY_SERVICE;
	public static String FIELD_LABEL_RENDEZVOUS_CERTIFIED;
	public static String FIELD_LABEL_RENDEZVOUS_DISTRIBUTED_QUEUE;
	public static String FIELD_LABEL_RENDEZVOUS_AUTO_CONFIRM;
	public static String FIELD_LABEL_RENDEZVOUS_SERVER_TO_PP_AND_PP_TO_SERVER;

	public static String FIELD_LABEL_RENDEZVOUS_LOCAL_CM_NAME;
	public static String FIELD_LABEL_RENDEZVOUS_PREREGISTERED_BC_QUEUE_NAME;
	public static String FIELD_LABEL_RENDEZVOUS_USE_PROCESS_BASED_LEDGER;
	public static String FIELD_LABEL_RENDEZVOUS_FILE_BASED_LEDGER;
	public static String FIELD_LABEL_RENDEZVOUS_PP_TO_SERVER;
	public static String FIELD_LABEL_RENDEZVOUS_SERVER_TO_PP;

	public static String FIELD_LABEL_RENDEZVOUS_LOCAL_DISTRIBUTED_QUEUE_NAME;
	public static String FIELD_LABEL_RENDEZVOUS_QUEUE_SETTINGS;
	public static String FIELD_LABEL_RENDEZVOUS_WORKER_WEIGHT;
	public static String FIELD_LABEL_RENDEZVOUS_WORKER_TASKS;
	public static String FIELD_LABEL_RENDEZVOUS_SCHEDULER_WEIGHT;
	public static String FIELD_LABEL_RENDEZVOUS_SCHEDULER_HEARTBEAT;
	public static String FIELD_LABEL_RENDEZVOUS_SCHEDULER_ACTIVATION;
	public static String FIELD_LABEL_RENDEZVOUS_WORKER_COMPLETE_TIME;

	public static String FIELD_LABEL_JMS_INSTALLATION_NAME;
	public static String FIELD_LABEL_JMS_INSTALLATION_PREFIX;
	public static String FIELD_LABEL_JMS_JMS_USERNAME;
	public static String FIELD_LABEL_JMS_JMS_PASSWORD;
	public static String FIELD_LABEL_JMS_JNDI_CONTEXT_FACTORY;
	public static String FIELD_LABEL_JMS_JNDI_CONTEXT_URL;
	public static String FIELD_LABEL_JMS_JNDI_USERNAME;
	public static String FIELD_LABEL_JMS_JNDI_PASSWORD;
	public static String FIELD_LABEL_JMS_TOPIC_CONNECTION_FACTORY;
	public static String FIELD_LABEL_JMS_QUEUE_CONNECTION_FACTORY;
	public static String FIELD_LABEL_JMS_AUTO_CONFIRM;
	public static String FIELD_LABEL_JMS_AUTO_CREATE_DESTINATIONS;
	public static String FIELD_LABEL_JMS_RECONNECT_MAX_DURATION;
	public static String FIELD_LABEL_JMS_SECURED;
	public static String FIELD_LABEL_JMS_VERIFY_JMS_SERVER;
	public static String FIELD_LABEL_JMS_TRUSTED_JMS_SERVER_CERTIFICATES;
	public static String FIELD_LABEL_JMS_TRUSTED_JMS_SERVER_CERTIFICATES_NAME;
	public static String FIELD_LABEL_JMS_EXPECTED_JMS_SERVER_HOST_NAME;
	public static String FIELD_LABEL_JMS_STRONG_CIPHERS_ONLY;
	public static String FIELD_LABEL_JMS_USE_TRACE;

	public static String BUTTON_LABEL_UPDATE;
	public static String BUTTON_LABEL_IMPORT;
	public static String BUTTON_LABEL_JMS_TEST;
	public static String BUTTON_LABEL_ADD_TRUSTED_JMS_SERVER_CERTFICATE;
	public static String BUTTON_LABEL_DELETE_TRUSTED_JMS_SERVER_CERTFICATE;

	public static String BUTTON_TOOLTIP_UPDATE;
	public static String BUTTON_TOOLTIP_IMPORT;
	public static String BUTTON_TOOLTIP_JMS_TEST;

	/**
	 * Progress texts for the update and import tasks. Like every field here, they are plain
	 * strings, and this class applies no formatting to them.
	 */
	public static String PROGRESS_UPDATE_UPDATING_FROM_CONFIGURATION_STORE;
	public static String PROGRESS_UPDATE_CONNECT_TO_CONFIGSTORE;
	public static String PROGRESS_UPDATE_FETCH_INSTALLATION_NAME;
	public static String PROGRESS_UPDATE_FETCH_PROTOCOL_NAMES;
	public static String PROGRESS_UPDATE_FETCH_PP_TRANSPORT;
	public static String PROGRESS_UPDATE_FETCH_PROTOCOLS;

	public static String PROGRESS_IMPORT_FROM_CONFIGURATION_STORE;
	public static String PROGRESS_IMPORT_CONNECT_TO_CONFIGSTORE;
	public static String PROGRESS_IMPORT_IMPORT_OPERATIONS;
	public static String PROGRESS_IMPORT_IMPORT_SCHEMAS;
	public static String PROGRESS_IMPORT_CLEAN_UPDATE_STATUS;
}
