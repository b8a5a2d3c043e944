/*
 * Gathers the fixed strings that the connection resource's model and editor share: file naming,
 * the qualified name of the resource type, editor page and section titles with page ids, database
 * driver choices, transport type names and JMS configuration keys. All but one field are
 * compile-time constants, which the compiler copies into the classes that read them, so changing a
 * value means recompiling those callers.
 */
package com.tibco.bw.sharedresource.bc.model.helper;

import javax.xml.namespace.QName;

public interface BCConstants {
	public static final String FILE_NAME_EXTENSION = "bcResource";
	public static final String FILE_NAME_DEFAULT = "BCConnection";
	public static final String FIRST_PAGE_TITLE = "Create BC Connection";
	public static final String IMAGE_PATH = "icons/obj48/bc_48x48.png";
	public static final String SHARED_RESOURCE_NAME = "BCConnection";
	
	/**
	 * Built from the namespace, SHARED_RESOURCE_NAME as the local part and the prefix bcsr, so
	 * renaming SHARED_RESOURCE_NAME also changes this qualified name.
	 */
	public static final QName BC_QNAME = new QName(
			"http://ns.tibco.com/bw/palette/bcsr", SHARED_RESOURCE_NAME, "bcsr");
	
	public static final String BC_CONNECTION_PROPERTY_PREFIX = "bcConnection";
	
	/**
	 * Unlike the other fields, this is not a compile-time constant. It copies
	 * Messages.FIRST_PAGE_DESCRIPTION_LABEL when this interface is initialized, which first
	 * initializes Messages and so runs its NLS loading. The value is then fixed here.
	 */
	public static final String FIRST_PAGE_DESCRIPTION = Messages.FIRST_PAGE_DESCRIPTION_LABEL;
	
	/**
	 * Each editor page has a display label, a header and a dotted id. The transport page has one
	 * header for the empty case and one for each transport type instead of a single header.
	 */
	public static final String PAGE_CONFIGURATION_LABEL = "Configuration";
	public static final String PAGE_CONFIGURATION_PAGE_HEADER = "BC Connection Configuration";
	public static final String PAGE_CONFIGURATION = "bc.configuration";
	public static final String PAGE_SERVER_ACCESS_LABEL = "Server Access";
	public static final String PAGE_SERVER_ACCESS_PAGE_HEADER = "BusinessConnect Server Access";
	public static final String PAGE_SERVER_ACCESS = "bc.server.access";
	public static final String PAGE_TRANSPORT_LABEL = "Transport";
	public static final String PAGE_TRANSPORT_EMPTY_PAGE_HEADER = "No Private Process Transport has been configured or it has not yet been updated from the BusinessConnect Server.";
	public static final String PAGE_TRANSPORT_RENDEZVOUS_PAGE_HEADER = "Rendezvous Configuration";
	public static final String PAGE_TRANSPORT_JMS_PAGE_HEADER = "JMS Configuration";
	public static final String PAGE_TRANSPORT = "bc.transport";
	
	public static final String SECTION_CONNECTION_LABEL = "BusinessConnect Server Access";
	public static final String SECTION_CONFGIURATION_LABEL = "BusinessConnect Configuration";
	public static final String SECTION_RENDEZVOUS_LABEL = "Rendezvous";
	public static final String SECTION_JMS_LABEL = "JMS";
	
	/**
	 * The values equal the names of the matching Messages fields, which NLS fills from bundle keys
	 * of the same name, so each value also works as the key of its localized label. The OTHER type
	 * has no driver class or URL template below.
	 */
	public static final String DRIVERTYPE_ORACLE_THIN = "DRIVERTYPE_ORACLE_THIN";
	public static final String DRIVERTYPE_ORACLE_OCI = "DRIVERTYPE_ORACLE_OCI";
	public static final String DRIVERTYPE_MSSQL = "DRIVERTYPE_MSSQL";
	public static final String DRIVERTYPE_MYSQL = "DRIVERTYPE_MYSQL";
	public static final String DRIVERTYPE_DB2 = "DRIVERTYPE_DB2";
	public static final String DRIVERTYPE_OTHER = "DRIVERTYPE_OTHER";
	
	/**
	 * The thin and OCI types share one driver class, so only their URL templates tell them apart.
	 */
	public static final String DRIVER_CLASS_ORACLE_THIN = "oracle.jdbc.OracleDriver";
	public static final String DRIVER_CLASS_ORACLE_OCI = "oracle.jdbc.OracleDriver";
	public static final String DRIVER_CLASS_MSSQL = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	public static final String DRIVER_CLASS_MYSQL = "com.mysql.jdbc.Driver";
	public static final String DRIVER_CLASS_DB2 = "com.ibm.db2.jcc.DB2Driver";
	
	/**
	 * Placeholders appear in angle brackets, or in square brackets in one template, and stand for
	 * values to be filled in.
	 */
	public static final String DRIVER_URL_TEMPLATE_ORACLE_THIN = "jdbc:oracle:thin:@<host>:<port>:<sid>";
	public static final String DRIVER_URL_TEMPLATE_ORACLE_OCI = "jdbc:oracle:oci:@<Service Name>";
	public static final String DRIVER_URL_TEMPLATE_MSSQL = "jdbc:sqlserver://<host>:<port>;databaseName=<databaseName>";
	public static final String DRIVER_URL_TEMPLATE_MYSQL = "jdbc:mysql://[host]:[port]/[database]";
	public static final String DRIVER_URL_TEMPLATE_DB2 = "jdbc:db2://<host>:<port>/<databaseName>";
	
	public static final String PP_TRANSPORT_TYPE_RENDEZVOUS = "Tibrv";
	public static final String PP_TRANSPORT_TYPE_JMS = "JMS";
	
	public static final String RENDEZVOUS_QUALITY_SERVICE_RELIABLE = "Reliable";
	public static final String RENDEZVOUS_QUALITY_SERVICE_CERTIFIED = "Certified";
	public static final String RENDEZVOUS_QUALITY_SERVICE_DISTRIBUTED_QUEUE = "Distributed-Queue";

	/**
	 * The first four keys are short names, while the SSL keys are fully qualified naming property
	 * names.
	 */
	public static final String JMS_CONFIGURATION_JMS_USERNAME = "jms.username";
	public static final String JMS_CONFIGURATION_JMS_PASSWORD = "jms.userpwd";
	public static final String JMS_CONFIGURATION_TOPIC_CONNECTION_FACTORY = "qcf";
	public static final String JMS_CONFIGURATION_QUEUE_CONNECTION_FACTORY = "tcf";
	public static final String JMS_CONFIGURATION_SECURITY_PROTOCOL = "com.tibco.tibjms.naming.security_protocol";
	public static final String JMS_CONFIGURATION_SSL_TRUSTED_CERTS = "com.tibco.tibjms.naming.ssl_trusted_certs";
	public static final String JMS_CONFIGURATION_SSL_VENDOR = "com.tibco.tibjms.naming.ssl_vendor";
	public static final String JMS_CONFIGURATION_SSL_CIPHER_SUITES = "com.tibco.tibjms.naming.ssl_cipher_suites";
	public static final String JMS_CONFIGURATION_SSL_TRACE = "com.tibco.tibjms.naming.ssl_trace";
	public static final String JMS_CONFIGURATION_SSL_DEBUG_TRACE = "com.tibco.tibjms.naming.ssl_debug_trace";
	public static final String JMS_CONFIGURATION_SSL_ENABLE_VERIFY_HOST = "com.tibco.tibjms.naming.ssl_enable_verify_host";
	public static final String JMS_CONFIGURATION_SSL_EXPECTED_HOSTNAME = "com.tibco.tibjms.naming.ssl_expected_hostname";
}
