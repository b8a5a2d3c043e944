/*
 * Collects the string keys, qualified XML names and default values that the TCP plugin classes
 * share, and classes implement the interface so they can use them unqualified. ExpandedNames built
 * from a plain name address configuration parameters. Names built with TARGET_NAMESPACE address
 * elements in activity input and output documents, so one local name can appear twice, as with
 * LOCAL_HOST_EX and LOCAL_HOST_EXP.
 */
package com.tibco.plugin.tcp;

import com.tibco.xml.data.primitive.ExpandedName;

public interface TCPPluginConstants {

	/**
	 * Resource type identifiers, one distinct string for the event source and for each activity.
	 */
	public final static String TCP_PLUGIN_RESOURCE_TYPE_EVENTSOURCE = "ae.activities.TCPEventSource";
	public final static String TCP_PLUGIN_RESOURCE_TYPE_OPEN_CONNECTION = "ae.activities.TCPOpenConnection";
	public final static String TCP_PLUGIN_RESOURCE_TYPE_CLOSE_CONNECTION = "ae.activities.TCPCloseConnection";
	public final static String TCP_PLUGIN_RESOURCE_TYPE_SIGNAL_IN = "ae.activities.TCPSignalIn";
	public final static String TCP_PLUGIN_RESOURCE_TYPE_READ = "ae.activities.TCPRead";
	public final static String TCP_PLUGIN_RESOURCE_TYPE_WRITE = "ae.activities.TCPWrite";
	
	public final static String TCP_SERVER_ACCEPT_COUNT = "bw.plugin.tcp.server.acceptCount";
	
	public final static String TCP_PLUGIN_RESOURCE_TYPE_SHARED_CONN = "ae.shared.TCPSharedconnection";
	public final static String FLD_CONFIG_OPEN_CONN_ACTIVITY_NAME = "OpenConnectionActivity";
	
	/**
	 * A single space, used as the default entry of a choice list.
	 */
	public static final String DEFAULT_FIELD_CHOICE_LIST = " ";
	public static final String DATA_TYPE = "dataType";
	public static final ExpandedName DATA_TYPE_EX = ExpandedName.makeName(DATA_TYPE);
	public static final String DATA_TYPE_TEXT = "Text";
	public static final String DATA_TYPE_BINARY = "Binary";
	/**
	 * The two data-type choices in order, text first.
	 */
	public static final String[] DATA_TYPES = { DATA_TYPE_TEXT , DATA_TYPE_BINARY };
	/**
	 * Separator settings are kept apart for text and binary data, each under its own unqualified
	 * name.
	 */
	public static final String SEPARATOR = "Separator";
	public static final String SEPARATOR_BINARY="SeparatorBinary";
	public static final ExpandedName SEPARATOR_EX = ExpandedName.makeName(SEPARATOR);
	public static final ExpandedName SEPARATOR_BIN_EX=ExpandedName.makeName(SEPARATOR_BINARY);
	public static final String USER_SEPARATOR = "userSeparator";
	/**
	 * Separator choice values. The blank-LF value's text differs from its constant name, so
	 * compare against the constant rather than a literal.
	 */
	public static final String SEPARATOR_LF = "SEPARATOR_LF";
	public static final String SEPARATOR_LFLF = "SEPARATOR_LFLF";
	public static final String SEPARATOR_CRLF = "SEPARATOR_CRLF";
	public static final String SEPARATOR_BLANK_LF="SEPARATOR_BLANK_LF_R";
	public static final String SEPARATOR_BLANK_CRLF="SEPARATOR_BLANK_CRLF";
	public static final String SEPARATOR_MLLP="SEPARATOR_MLLP";
	
	public static final String SEPARATOR_USER_STRING = "SEPARATOR_USER_STRING";
	public static final String SEPARATOR_NONE="SEPARATOR_NONE";
	public static final String SEPARATOR_BINARY_ZERO = "SEPARATOR_BINARY_ZERO";
	public static final String SEPARATOR_USER_BINARY = "SEPARATOR_USER_BINARY";
	/**
	 * The separator given at run time uses the namespaced input name separator, while the
	 * configured one uses userDefinedSeparator.
	 */
	public final static String USER_DEFINED_SEPARATOR_INPUT = "separator";
	public final static String USER_DEFINED_SEPARATOR = "userDefinedSeparator";
	public static final ExpandedName USER_DEFINED_SEPARATOR_EX = ExpandedName.makeName(USER_DEFINED_SEPARATOR);
	/**
	 * ENCODING_EX reads configuration and ENCODING_IN_EX reads input; their local names differ in
	 * case, Encoding versus encoding.
	 */
	public static final String ENCODING = "Encoding";
	public static final ExpandedName ENCODING_EX = ExpandedName.makeName(ENCODING);
	/**
	 * These plain names are also turned into namespaced ExpandedNames further down for use in
	 * input documents.
	 */
	public static final String BYTES_TO_READ="bytesToRead";
	public static final String TIMEOUT = "timeout";
	public static final String BYTES_TO_WRITE="bytesToWrite";

	/**
	 * Namespace of every activity input and output element; changing it changes all namespaced
	 * names built from it.
	 */
	public final static String TARGET_NAMESPACE = "http://xmlns.tibco.com/2003/5/bw/plugins/tcp";

	/**
	 * Root elements around each activity's input and output; eval reads its children from the
	 * input root, and eval and postPostProcessing append their results under the output root.
	 */
	public static final String ACTIVITY_INPUT = "ActivityInput";
	public static final ExpandedName ACTIVITY_INPUT_EXP = ExpandedName
			.makeName(TARGET_NAMESPACE, ACTIVITY_INPUT);
	public static final String ACTIVITY_OUTPUT = "ActivityOutput";
	public static final ExpandedName ACTIVITY_OUTPUT_EXP = ExpandedName
			.makeName(TARGET_NAMESPACE, ACTIVITY_OUTPUT);

	/**
	 * Schema type names passed to TCPPluginUtils.createIoElement to build the input and output
	 * classes.
	 */
	public final static String OPEN_CONNECTION_INPUT = "complexTypeOpenConnectionInput";
	
	/**
	 * The input connection element and the output connection element share the local name
	 * connection in the same namespace, so their ExpandedNames refer to the same element.
	 */
	public final static String OPEN_CONNECTION_IN_CONN = "connection";
	public static final ExpandedName OPEN_CONNECTION_IN_CONN_EX = ExpandedName
	.makeName(TARGET_NAMESPACE,
			OPEN_CONNECTION_IN_CONN);
	
	/**
	 * Optional per-call overrides: in TCPOpenConnectionActivity.eval, an absent host or a port of
	 * -1 keeps the shared resource value.
	 */
	public final static String OPEN_CONNECTION_IN_HOST = "host";
	public static final ExpandedName OPEN_CONNECTION_IN_HOST_EX = ExpandedName
		.makeName(TARGET_NAMESPACE,
				OPEN_CONNECTION_IN_HOST);

	public final static String OPEN_CONNECTION_IN_PORT = "port";
	public static final ExpandedName OPEN_CONNECTION_IN_PORT_EX = ExpandedName
		.makeName(TARGET_NAMESPACE,
				OPEN_CONNECTION_IN_PORT);

	/**
	 * LOCAL_HOST_EX reads the namespaced input override, while LOCAL_HOST_EXP reads the same local
	 * name from configuration.
	 */
	public final static String LOCAL_HOST = "localhost";
	public static final ExpandedName LOCAL_HOST_EX = ExpandedName
	.makeName(TARGET_NAMESPACE,
			LOCAL_HOST);
	public final static String OPEN_CONNECTION_OUTPUT_EL = "connection";
	public static final ExpandedName OPEN_CONNECTION_OUTPUT_EL_EX = ExpandedName
			.makeName(TARGET_NAMESPACE, OPEN_CONNECTION_OUTPUT_EL);
	public final static String OPEN_CONNECTION_OUTPUT = "complexTypeOpenConnectionOutput";


	public final static String CLOSE_CONNECTION_INPUT = "complexTypeCloseConnectionInput";

	/**
	 * Base name of the event source output type; TCPEventSource appends WithOutHost when DNS
	 * lookup is off.
	 */
	public final static String EVENT_SOURCE_OUTPUT = "complexTypeEventSourceOutput";
	public static final ExpandedName EVENT_SOURCE_OUTPUT_EX = ExpandedName
		.makeName(TARGET_NAMESPACE,
				EVENT_SOURCE_OUTPUT);
	/**
	 * Client element built by TCPEventContext: IP and Port are always written, Host only when DNS
	 * lookup is enabled.
	 */
	public static final String CLIENT_EL = "client";
	public static final ExpandedName CLIENT_EL_EX = ExpandedName
	.makeName(TARGET_NAMESPACE, CLIENT_EL);
	public static final String CLIENT_IP = "IP";
	public static final ExpandedName CLIENT_IP_EX = ExpandedName
	.makeName(TARGET_NAMESPACE,CLIENT_IP);
	/**
	 * CLIENT_HOST_EX is namespaced and so differs from HOST_EXP, which has the same local name but
	 * no namespace.
	 */
	public static final String CLIENT_HOST = "Host";
	public static final ExpandedName CLIENT_HOST_EX = ExpandedName
	.makeName(TARGET_NAMESPACE,CLIENT_HOST);
	public static final String CLIENT_PORT = "Port";
	public static final ExpandedName CLIENT_PORT_EX = ExpandedName
	.makeName(TARGET_NAMESPACE,CLIENT_PORT);


	public final static String READ_INPUT_TEXT = "complexTypeReadActivityInputText";
	public final static String READ_INPUT_TEXT_WITH_SEP = "complexTypeReadActivityInputText_Sep";
	public final static String READ_INPUT_BINARY_BYTES = "complexTypeReadActivityInputBinary_bytes";
	public final static String READ_INPUT_BINARY_SEP = "complexTypeReadActivityInputBinary_sep";

	/**
	 * Lower-case input counterparts of the encoding and separator settings, qualified with the
	 * plugin namespace.
	 */
	public final static ExpandedName ENCODING_IN_EX = ExpandedName.makeName(
			TARGET_NAMESPACE,"encoding");
	public final static ExpandedName USER_DEFINED_SEPARATOR_INPUT_EX = ExpandedName.makeName(
			TARGET_NAMESPACE,USER_DEFINED_SEPARATOR_INPUT);


	public final static String READ_OUTPUT_TEXT = "complexTypeReadActivityOutputText";
	public final static String READ_OUTPUT_BINARY = "complexTypeReadActivityOutputBinary";


	/**
	 * TEXT_DATA, BINARY_DATA and DATA all use the local name data in the same namespace, so their
	 * ExpandedNames are equal and any of them matches the same element.
	 */
	public final static String TEXT_DATA = "data";
	public final static ExpandedName TEXT_DATA_EX = ExpandedName.makeName(
			TARGET_NAMESPACE, TEXT_DATA);
	public final static String BINARY_DATA = "data";
	public final static ExpandedName BINARY_DATA_EX = ExpandedName.makeName(
			TARGET_NAMESPACE, BINARY_DATA);
	public final static String LASTSET = "endOfStreamReached";
	public final static ExpandedName LASTSET_EX = ExpandedName.makeName(
			TARGET_NAMESPACE, LASTSET);

	/**
	 * Unqualified names read configuration; the IN variants read the namespaced input element with
	 * the same local name.
	 */
	public static final ExpandedName BYTES_TO_READ_EX = ExpandedName.makeName(BYTES_TO_READ);
	public static final ExpandedName TIMEOUT_EX = ExpandedName.makeName(TIMEOUT);
	public static final ExpandedName TIMEOUT_IN_EX = ExpandedName.makeName(
			TARGET_NAMESPACE,TIMEOUT);
	public static final ExpandedName BYTES_TO_READ_IN_EX = ExpandedName.makeName(
			TARGET_NAMESPACE,BYTES_TO_READ);
	public static final int READ_BUFFER_SIZE = 8;
	
	public final static String WRITE_INPUT = "complexTypeWriteActivityInput";
	public final static String WRITE_INPUT_TEXT = "complexTypeWriteActivityInputText";
	public final static String WRITE_INPUT_TEXT_WITH_SEP = "complexTypeWriteActivityInputText_Sep";
	public final static String WRITE_INPUT_BINARY_SEP = "complexTypeWriteActivityInputBinary_sep";
	public final static String WRITE_INPUT_BINARY_BYTES = "complexTypeWriteActivityInputBinary_bytes";
	public final static String DATA = "data";
	public static final ExpandedName DATA_EX = ExpandedName.makeName(
			TARGET_NAMESPACE, DATA);
	public static final ExpandedName BYTES_TO_WRITE_EX = ExpandedName.makeName(BYTES_TO_WRITE);
	public static final ExpandedName BYTES_TO_WRITE_IN_EX = ExpandedName.makeName(
			TARGET_NAMESPACE,BYTES_TO_WRITE);

	/**
	 * The unqualified Host and Port are read from the shared connection parameters in
	 * TCPOpenConnectionActivity.eval.
	 */
	public static final String SHARED_CONNECTION_HOST = "Host";
	public static final ExpandedName HOST_EXP = ExpandedName.makeName(SHARED_CONNECTION_HOST);
	public static final String SHARED_CONNECTION_PORT = "Port";
	public static final ExpandedName PORT_EXP = ExpandedName.makeName(SHARED_CONNECTION_PORT);
	public static final ExpandedName LOCAL_HOST_EXP = ExpandedName.makeName(LOCAL_HOST);
	public final static String SHARED_CONNECTION = "sharedConnection";
	public final static ExpandedName SHARED_CONNECTION_EXP = ExpandedName
	.makeName(SHARED_CONNECTION);

	public final static String USER_DEFINED_SEP_TOOLTIP_BIN = "binaryUserDefinedSepToolTip";
	public final static String USER_DEFINED_SEP_TOOLTIP_TEXT = "textUserDefinedSepToolTip";

	/**
	 * Read from the shared connection by TCPEventSource; it decides both the output schema and
	 * whether the client host name is looked up.
	 */
	public static final String ENABLE_DNS_LOOKUP = "enableDNSLookup";
	public static final ExpandedName ENABLE_DNS_LOOKUP_EX = ExpandedName.makeName(ENABLE_DNS_LOOKUP);

	/**
	 * Read from the event source's own parameters, not from the shared connection.
	 */
	public static final String KEEP_ALIVE = "keepAlive";
	public static final ExpandedName KEEP_ALIVE_EX = ExpandedName.makeName(KEEP_ALIVE);
	
	/**
	 * Client-side pool settings; DEFAULT_IDLE_TIMEOUT and MINUS_ONE hold the same value, -1.
	 */
	public static final String ENABLE_CLIENT_SIDE_CONN_POOLING = "enableClientSideConnectionPooling";
	public static final String MAX_CONNECTIONS = "maxConnections";
	public static final int DEFAULT_MAX_CONNECTIONS = 10;
	public static final int DEFAULT_WAIT_TIME = 10000;
	public static final int DEFAULT_IDLE_TIMEOUT = -1;
	public static final int MINUS_ONE = -1;
	public final static String WHEN_EXHAUSTED_ACTION = "WhenExhaustedAction";
	public final static String MAX_WAIT_TIME = "maxWaitTime";
	public final static String IDLE_TIMEOUT = "idleTimeout";
	
	public final static ExpandedName ENABLE_CLIENT_SIDE_CONN_POOLING_EX = ExpandedName
	.makeName(ENABLE_CLIENT_SIDE_CONN_POOLING);
	public final static ExpandedName WHEN_EXHAUSTED_ACTION_EX = ExpandedName
	.makeName(WHEN_EXHAUSTED_ACTION);
	public final static ExpandedName MAX_CONNECTIONS_EX = ExpandedName
	.makeName(MAX_CONNECTIONS);
	public final static ExpandedName MAX_WAIT_TIME_EX = ExpandedName
	.makeName(MAX_WAIT_TIME);
	public final static ExpandedName IDLE_TIMEOUT_EX = ExpandedName
	.makeName(IDLE_TIMEOUT);
	public static final String NAME = "name";
	public static final ExpandedName NAME_EX = ExpandedName
		.makeName(NAME);
	/**
	 * Choice values for the WhenExhaustedAction setting.
	 */
	public static final String WHEN_EXHAUSTED_FAIL = "Fail";
	public static final String WHEN_EXHAUSTED_GROW = "Grow";
	public static final String WHEN_EXHAUSTED_BLOCK = "Block";


}
