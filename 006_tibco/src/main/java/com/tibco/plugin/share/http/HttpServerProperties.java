/*
 * Names the system property keys for the HTTP server, most of them paired with a default value.
 * Interface fields are implicitly public, static and final, so these are constants even without
 * the final keyword.
 */
package com.tibco.plugin.share.http;

public interface HttpServerProperties
{

    public static String  PROPERTY_SERVER_DEBUG                                  = "bw.plugin.http.server.debug";

    public static String  PROPERTY_SERVER_MIN_PROCESSORS                         = "bw.plugin.http.server.minProcessors";
    /**
     * The processor defaults keep minimum 10, maximum spare 50 and maximum 75 in ascending order.
     */
    public static int     PROPERTY_SERVER_MIN_PROCESSORS_DEFAULT                 = 10;


    /** size in worker thread pool **/
    public static String  PROPERTY_SERVER_WORKER_THREAD                          = "bw.plugin.http.server.httpcomponents.workerThread";
    /**
     * Its key sits under a separate httpcomponents segment, apart from the processor counts.
     */
    public static int     PROPERTY_SERVER_WORKER_THREAD_DEFAULT                  = 50;



    public static String  PROPERTY_SERVER_MAX_PROCESSORS                         = "bw.plugin.http.server.maxProcessors";
    public static int     PROPERTY_SERVER_MAX_PROCESSORS_DEFAULT                 = 75;

    public static String  PROPERTY_SERVER_MAX_SPARE_PROCESSORS                   = "bw.plugin.http.server.maxSpareProcessors";
    public static int     PROPERTY_SERVER_MAX_SPARE_PROCESSORS_DEFAULT           = 50;

    public static String  PROPERTY_SERVER_ALLOW_IP_ADDRESSES                     = "bw.plugin.http.server.allowIPAddresses";
    public static String  PROPERTY_SERVER_ALLOW_IP_ADDRESSES_DEFAULT             = "";

    public static String  PROPERTY_SERVER_RESTRICT_IP_ADDRESSES                  = "bw.plugin.http.server.restrictIPAddresses";
    public static String  PROPERTY_SERVER_RESTRICT_IP_ADDRESSES_DEFAULT          = "";

    public static String  PROPERTY_SERVER_ACCEPT_COUNT                           = "bw.plugin.http.server.acceptCount";
    /**
     * Paired default for acceptCount when it is given as an integer.
     */
    public static int     PROPERTY_SERVER_ACCEPT_COUNT_DEFAULT                   = 100;

    public static String  PROPERTY_DEFAULT_HOST                                  = "bw.plugin.http.server.defaultHost";
    /**
     * Ends with a dot, like the alias suffix below. These two are fragments of keys, not complete
     * keys.
     */
    public static String  PROPERTY_PREFIX_HOST                                   = "bw.plugin.http.server.host.";
    public static String  PROPERTY_SUFFIX_HOST_ALIAS                             = ".alias.";

    /**
     * This key is under bw.plugin.https, while every other key here is under bw.plugin.http.
     */
    public static String  PROPERTY_DEFER_HTTP_CLIENT_AUTHENTICATION_SSL          = "bw.plugin.https.server.deferClientAuthentication";
    /**
     * The deferred client authentication flag and the header string flag both default to false.
     */
    public static boolean PROPERTY_DEFER_HTTP_CLIENT_AUTHENTICATION_SSL_DEFAULT  = false;

    public static String  PROPERTY_EXPOSE_HEADER_STRING                          = "bw.plugin.http.server.response.exposeHeaderString";
    public static boolean PROPERTY_EXPOSE_HEADER_STRING_DEFAULT                  = false;


    /** Default HTTP Server type **/
    public static String  PROPERTY_DEFAULT_SERVER_TYPE                           = "bw.plugin.http.server.serverType";
}
