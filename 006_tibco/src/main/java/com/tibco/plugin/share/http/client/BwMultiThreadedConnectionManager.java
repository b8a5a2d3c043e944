package com.tibco.plugin.share.http.client;

import com.tibco.pe.plugin.PluginProperties;

import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * Class that extends the multithreaded connection manager in order
 * to set specific limits
 *
 */
public class BwMultiThreadedConnectionManager extends MultiThreadedHttpConnectionManager {


   	/**
   	 * Shared by all instances and filled once from plugin properties when the class loads; a
   	 * reload through the boolean constructor changes them for every later instance.
   	 */
   	static int maxConnectionsPerHost;
    static int maxTotalConnections;
    static boolean checkStaleConnections;

    private Protocol httpsProtocol;

    static {
        loadProperties();
    }

    /**
     * Loads the connection limits and stale checking flag from the plugin properties.
     */
    private static void loadProperties() {


    	maxConnectionsPerHost = PluginProperties.getInt( HttpClientProperties.PROPERTY_MAX_CONNECTIONS_PER_HOST,
                                                                       HttpClientProperties.PROPERTY_MAX_CONNECTIONS_PER_HOST_DEFAULT);
        maxTotalConnections = PluginProperties.getInt(HttpClientProperties.PROPERTY_MAX_TOTAL_CONNECTIONS,
                                                                       HttpClientProperties.PROPERTY_MAX_TOTAL_CONNECTIONS_DEFAULT);
        checkStaleConnections = PluginProperties.getBoolean(HttpClientProperties.PROPERTY_CHECK_FOR_STALE_CONNECTIONS,
                                                                       HttpClientProperties.PROPERTY_CHECK_FOR_STALE_CONNECTIONS_DEFAULT);
    }

    /**
     * Constructs a new instance of the <code>BwMultiThreadedConnectionManager</code>
     * without applying the loaded limits.
     */
    public BwMultiThreadedConnectionManager() {
        // Leaves the library defaults in place; the loaded limits are applied only by the boolean
        // constructor.
        super();
    }

    /**
     * Constructs a new instance of <code>BwMultiThreadedConnectionManager</code>
     * based on the value of the loadProperties parameter.
     */
    public BwMultiThreadedConnectionManager(boolean loadProperties) {
        // Passing true rereads the properties first, so later property changes take effect; in
        // either case the current static values are applied to this manager.
        super();

        if (loadProperties) {
            loadProperties();
        }
        applyMaxConnectionsPerHost();
        applyMaxTotalConnections();
        applyStaleChecking();
    }

    /**
     * Sets the maximum number of connections per host associated with
     * this connection manager.
     */
    private void applyMaxConnectionsPerHost() {
    	// With the defaults this allows 20 connections per host and 200 in total.
    	getParams().setDefaultMaxConnectionsPerHost(maxConnectionsPerHost);
    }

    /**
     * Sets the maximum number of connections associated with
     * this connection manager.
     */
    private void applyMaxTotalConnections() {
        getParams().setMaxTotalConnections(maxTotalConnections);
    }

    /**
     * Sets whether or not to perform stale checking.
     */
    private void applyStaleChecking() {
        getParams().setStaleCheckingEnabled(checkStaleConnections);
    }

    /**
     *
     * @return Returns the httpsProtocol.
     */
    public Protocol getHttpsProtocol() {
        return httpsProtocol;
    }
    /**
     * @param httpsProtocol The httpsProtocol to set.
     */
    public void setHttpsProtocol(Protocol httpsProtocol) {
        this.httpsProtocol = httpsProtocol;
    }
}
