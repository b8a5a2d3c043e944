/*
 * Gathers the names used by the HTTP connection shared resource. These are its file extension and
 * resource type, the namespace and root tag of its XML, the server-type and keystore choices, the
 * element names of its configuration, and ExpandedName forms of those names for finding elements.
 * Because this interface extends SSLServerConstants, HttpConnection and HttpConnectionFactory also
 * get the server SSL names by implementing this one interface.
 */
package com.tibco.plugin.share.http.objFact;

import com.tibco.plugin.share.http.SSLServerConstants;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Constants relating to the shared resource objects
 */
public interface HttpConnectionConstants extends SSLServerConstants {
	// shared resource related
	public static final String HTTP_FILE_EXTENSION = "sharedhttp";

	public static final String HTTP_SHARED_RESOURCE_TYPE = "httppalette.shared";

	public static final String HTTP_RESOURCE_BUNDLE = "com.tibco.plugin.http.Resources";

	public static final String HTTP_SHARED_RESOURCE_TAG = "httpSharedResource";

	/**
	 * HttpConnectionFactory combines this namespace with HTTP_SHARED_RESOURCE_TAG to build its
	 * root element name.
	 */
	public static final String HTTP_SHARED_RESOURCE_NS = "www.tibco.com/shared/HTTPConnection";

	public static final String HTTP_SHARED_RESOURCE_CONFIG_TAG = "Config";

	public static final String JKS = "JKS";

	/**
	 * HttpConnection.getServerType falls back to this value when neither the
	 * bw.plugin.http.server.serverType engine property nor the configuration supplies a server
	 * type.
	 */
	public static final String TOMCAT_SERVER = "Tomcat";

       public static final String HTTPCOMPONENT_SERVER = "HttpComponent";

        public static final String[] SERVER_TYPE_OPTIONS = {TOMCAT_SERVER,HTTPCOMPONENT_SERVER};

	public static final String PKCS = "PKCS12";

	public static final String[] KEYSTORE_OPTIONS = { JKS, PKCS };

	// Schema elements related to the shared objects
	public static final String PARAM_HTTP_CONNECTION_HOST = "Host";

	/**
	 * The port is kept as a string name here, and HttpConnection.getPort also returns the port as
	 * a String.
	 */
	public static final String PARAM_HTTP_CONNECTION_PORT = "Port";

	public static final String PARAM_IS_HTTPS = "useSsl";

	public static final String PARAM_ENABLE_LOOKUPS = "enableLookups";

	public static final String PARAM_HTTPSERVER_TYPE = "serverType";

	public static final String ADVANCED_TAB = "Advanced";

        public static final String HTTP_CONNECTION_PROPERTIES = "HttpConnectionProperties";

	public static final String HTTP_CONNECTION_PROPERTY_NAME = "PropertyName";

	public static final String HTTP_CONNECTION_PROPERTY_VALUE = "PropertyValue";

	public static final String HTTP_CONNECTION_PROPERTY_DEFAULT_VALUE = "PropertyDefaultValue";

	public static final String HTTP_CONNECTION_PROPERTY_ROW = "row";

        /**
         * These property names match the HttpConnection getters for maxPostSize, maxSavePostSize,
         * uriEncoding, compressableMimeType, compression, acceptCount and connectionTimeOut, which
         * the getters' javadoc calls Tomcat properties.
         */
        public static final String MAX_POST_SIZE_PROPERTY="maxPostSize";

        public static final String MAX_SAVE_POST_SIZE_PROPERTY="maxSavePostSize";

        public static final String URI_ENCODING_PROPERTY="uriEncoding";

        public static final String COMPRESSABLE_MIME_TYPE_PROPERTY="compressableMimeType";

        public static final String COMPRESSION_PROPERTY="compression";

        public static final String ACCEPT_COUNT_PROPERTY="acceptCount";

        public static final String CONNECTION_TIMEOUT_PROPERTY="connectionTimeOut";

        public static final int HTTP_PROPS_NAME_COL_LEN =150;

        public static final int HTTP_PROPS_VALUE_COL_LEN =200;

        public static final int TABLE_HEIGHT =172;

	// QNames for schema elements
	public static final ExpandedName QN_PARAM_IS_HTTPS = ExpandedName.makeName(PARAM_IS_HTTPS);

	/**
	 * Like the constant above, this and every QN_ constant below are made with the one-argument
	 * ExpandedName.makeName, so they carry no namespace, unlike the two-argument root name in
	 * HttpConnectionFactory.
	 */
	public static final ExpandedName QN_PARAM_HTTP_CONNECTION_HOST = ExpandedName
			.makeName(PARAM_HTTP_CONNECTION_HOST);

	public static final ExpandedName QN_PARAM_HTTP_CONNECTION_PORT = ExpandedName
			.makeName(PARAM_HTTP_CONNECTION_PORT);

	public static final ExpandedName QN_PARAM_ENABLE_LOOKUPS = ExpandedName
			.makeName(PARAM_ENABLE_LOOKUPS);

	public static final ExpandedName QN_HTTP_CONNECTION_PROPERTIES = ExpandedName
			.makeName(HTTP_CONNECTION_PROPERTIES);

	public static final ExpandedName QN_HTTP_CONNECTION_PROPERTY_NAME = ExpandedName
	.makeName(HTTP_CONNECTION_PROPERTY_NAME);

	public static final ExpandedName QN_HTTP_CONNECTION_PROPERTY_VALUE = ExpandedName
	.makeName(HTTP_CONNECTION_PROPERTY_VALUE);

	public static final ExpandedName QN_HTTP_CONNECTION_PROPERTY_DEFAULT_VALUE = ExpandedName
	.makeName(HTTP_CONNECTION_PROPERTY_DEFAULT_VALUE);

	public static final ExpandedName QN_HTTP_CONNECTION_PROPERTY_ROW = ExpandedName
	.makeName(HTTP_CONNECTION_PROPERTY_ROW);

	public static final ExpandedName QN_PARAM_HTTPSERVER_TYPE = ExpandedName
			.makeName(PARAM_HTTPSERVER_TYPE);
}
