package com.tibco.plugin.share.http.client;

public interface HttpClientProperties {

    // param for using the multi threaded manager.
    public static final String PROPERTY_USE_PERSISTENT_CONNECTION_MANAGER =
            "bw.plugin.http.client.usePersistentConnectionManager";
    /**
     * Persistent managers are off unless this property or the SSL one below is set.
     */
    public static final boolean PROPERTY_USE_PERSISTENT_CONNECTION_MANAGER_DEFAULT = false;


    // param for setting the max number of connections per host
    public static final String PROPERTY_MAX_CONNECTIONS_PER_HOST =
            "bw.plugin.http.client.maxConnectionsPerHost";
    public static final int PROPERTY_MAX_CONNECTIONS_PER_HOST_DEFAULT = 20;

    // param for setting the max total connections
    public static final String PROPERTY_MAX_TOTAL_CONNECTIONS =
            "bw.plugin.http.client.maxTotalConnections";
    public static final int PROPERTY_MAX_TOTAL_CONNECTIONS_DEFAULT = 200;

   public static final String PROPERTY_CONNECTION_TIMEOUT_VALUE = "bw.plugin.http.client.connectionTimeout";
   /**
    * Used as the idle connection timeout, in milliseconds, for the idle connection thread of
    * persistent managers.
    */
   public static final int PROPERTY_CONNECTION_TIMEOUT_DEFAULT_VALUE = 3000;

    public static final String PROPERTY_HTTP_AUTHENTICATION_PREEMPTIVE =
            "bw.plugin.http.client.authentication.preemptive";
    public static final boolean  PROPERTY_HTTP_AUTHENTICATION_PREEMPTIVE_DEFAULT_VALUE = true;

    /**
     * The BW Property to indicate debug logging flags.
     */
    public static final String PROPERTY_CLIENT_DEBUG = "bw.plugin.http.client.debug";

    // response thread pool settings
   public static final String PROPERTY_RESPONSE_THREAD_POOL = "bw.plugin.http.client.ResponseThreadPool";
   public static final int PROPERTY_RESPONSE_THREAD_POOL_DEFAULT = 10;

    public static final String PROPERTY_RESPONSE_THREAD_POOL_TYPE =
           "bw.plugin.http.client.ResponseThreadPool.type";

    public static final String PROPERTY_CHECK_FOR_STALE_CONNECTIONS =
            "bw.plugin.http.client.checkForStaleConnections";
    public static final boolean PROPERTY_CHECK_FOR_STALE_CONNECTIONS_DEFAULT = false;

    public static final String PROPERTY_URL_ENCODE_QUERYSTRING = "bw.plugin.http.client.urlEncodeQueryString";
    public static final boolean PROPERTY_URL_ENCODE_QUERYSTRING_DEFAULT = false;

    public static final String PROPERTY_RETRY_COUNT = "bw.plugin.http.client.retryCount";
    /**
     * Number of retries when the property is absent.
     */
    public static final int PROPERTY_RETRY_COUNT_DEFAULT = 3;


    public static final String PARSE_ENTIRE_MULTIPART_MESSAGE = "bw.plugin.http.client.ParseEntireMultipartMessage";
    public static final boolean PARSE_ENTIRE_MULTIPART_MESSAGE_DEFAULT = false;
	/**
	 * Property we use to indicate if Cookies should be delivered in a single Cookie header
	 */
	public static final String PROPERTY_SINGLE_COOKIE_HEADER = "bw.plugin.http.protocol.single-cookie-header";
	public static final boolean PROPERTY_SINGLE_COOKIE_HEADER_DEFAULT = false;


    /**
     * Property to use persistent connection managers also for SSL connections.
     */
    public static final String PROPERTY_USE_PERSISTENT_CONNECTION_MANAGER_SSL = "bw.plugin.http.client.usePersistentConnectionManagerForSSL";
    /**
     * Turning this on also enables persistent managers in general, since either property enables
     * them.
     */
    public static final boolean PROPERTY_USE_PERSISTENT_CONNECTION_MANAGER_SSL_DEFAULT = false;
}
