package com.tibco.plugin.share.http.client;

import com.tibco.pe.plugin.PluginProperties;
import com.tibco.plugin.share.security.TIBCryptClientSocketFactory;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Identity;
import com.tibco.security.TrustedCerts;
import com.tibco.security.ssl.DefaultHostNameVerifier;
import com.tibco.security.ssl.ExtendedCertificateVerifier;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.util.IdleConnectionTimeoutThread;

/**
 * This class will control the logic that decides whether or not a persistent connection manager can be
 * used.  Once this is decided, this class will create and hold the static connection managers for use
 * across multiple instances of the plugin.
 *
 */
public class HttpConnectionManagerUtils {

    /**
     * Connection managers are kept in one static map shared by every plugin instance. The map is
     * not synchronized, so callers must not create managers concurrently.
     */
    public static final String PROPERTY_EMPTY_STRING = "";
    public static final String PROPERTY_FOLDER_SEPARATOR = "/";

    private static String commonKey = "PCM_COMMON";

    private static boolean persistentEnabled;

    private static boolean needsInit = true;
    private static IdleConnectionTimeoutThread idleTimeoutThread;
    private static Map connectionManagers = new HashMap();

    /**
     * The decision is made anew on every call until the first manager is created, and again after
     * a shutdown. It throws when the properties ask for persistence but the library has no
     * shutdown method.
     */
    public static boolean usePersistentConnectionManager() {
        if(needsInit) {
            boolean hasShutdown = hasShutdownMethod();
            boolean enabledByProp = isPersistentEnabled() || isSslPersistentEnabled();
            if(!hasShutdown && enabledByProp) {
                throw new IllegalStateException(
                        "The Persistent Connection Manager can't be used in this environment");
            }
            // Persistence is enabled only when a property asks for it and shutdown is available.
            persistentEnabled = enabledByProp && hasShutdown;

            if(persistentEnabled) {
                System.out.println("Persistent Connection Manager is Enabled");
            } else {
                System.out.println("Persistent Connection Manager is Disabled");
            }
        }
        return persistentEnabled;
    }

    // check to see whether or not the persistent connection manager can be used: it needs a
    // shutdown method on the org.apache.commons.httpclient.MultiThreadedHttpConnectionManager.
    private static boolean hasShutdownMethod() {
        // Checked by reflection so the code also loads against library versions whose manager has
        // no shutdown method.
        boolean rv = true;
        java.lang.Object mtManager = new BwMultiThreadedConnectionManager();
        try {
            mtManager.getClass().getMethod("shutdown", null);
        } catch (NoSuchMethodException e) {
            rv = false;
        }
        return rv;
    }

    /**
     *
     * @return true if bw.plugin.http.client.usePersistentConnectionManager is set to true.
     */
    private static boolean isPersistentEnabled() {
        return PluginProperties.getBoolean(HttpClientProperties.PROPERTY_USE_PERSISTENT_CONNECTION_MANAGER,
                                           HttpClientProperties.PROPERTY_USE_PERSISTENT_CONNECTION_MANAGER_DEFAULT);
    }

    /**
     *
     * @return true if bw.plugin.http.client.usePersistentConnectionManagerForSSL is set to true.
     */
    private static boolean isSslPersistentEnabled() {
        return PluginProperties.getBoolean(HttpClientProperties.PROPERTY_USE_PERSISTENT_CONNECTION_MANAGER_SSL,
                                           HttpClientProperties.PROPERTY_USE_PERSISTENT_CONNECTION_MANAGER_SSL_DEFAULT);
    }

    /**
     * Builds an https protocol on port 443. The host name is given to the socket factory only when
     * verification is on; otherwise it gets null.
     */
    private static Protocol createSslProtocol(PrintStream logStream, TrustedCerts trustedCerts, Identity identity,
                                              String strHost, boolean verifyHostName,
                                              boolean strongCipherSuitesOnly) throws HttpInitClientException {
        try {
            // Security and IO failures both surface as BW-HTTP-100100.
            ExtendedCertificateVerifier verifier = new ExtendedCertificateVerifier(logStream, trustedCerts, null);

            String host = null;
            if (verifyHostName) {
                verifier.setHostNameVerifier(new DefaultHostNameVerifier(), null, strHost);
                host = strHost;
            }

            TIBCryptClientSocketFactory socketFactory = new TIBCryptClientSocketFactory(identity, verifier,
											    strongCipherSuitesOnly, logStream, host);


            return new Protocol("https", socketFactory, 443);

        } catch (AXSecurityException e) {
            throw new HttpInitClientException(e, "BW-HTTP-100100");
        } catch (IOException e) {
            throw new HttpInitClientException(e, "BW-HTTP-100100");
        }
    }

    /**
     * Retrieves the common persistent connection manager.
     * @return the connection manager, or null if persistent connection managers are not used
     */
    public static HttpConnectionManager getConnectionManager() {
        return getOrCreateConnectionManager(null, null);
    }

    /**
     *  Method to create or retrieve a connection manager.  This method will create a new SSL protocol if
     *  the persistent connection manager is active and a new key is detected.
     *  Otherwise it will retreive a previously configured connection manager based on the key.
     *  If persistent connection managers are not being used, null is returned.
     *
     * @param logStream
     * @param trustedCerts
     * @param identity
     * @param completeKeyBase  base of the key describing the connection
     * @param host
     * @param checkHost
     * @param useStrongCipherSuite
     * @return the connection manager, or null
     */
    public static HttpConnectionManager getConnectionManager(PrintStream logStream,
                                                             TrustedCerts trustedCerts, Identity identity,
                                                             String completeKeyBase, String host,
                                                             boolean checkHost, boolean useStrongCipherSuite)
            throws HttpInitClientException {
        Protocol httpsProtocol = null;
        // The key joins the base with both flags, for example "base" + true + false gives
        // "basetruefalse", so each flag combination gets its own manager. A null base still yields
        // a non-null key.
        String completeKey = completeKeyBase + checkHost + useStrongCipherSuite;
        try {
            // A protocol is built only for a key that has no manager yet, because existing
            // managers keep the protocol they were created with.
            if (usePersistentConnectionManager() && (null != completeKey) && !connectionManagers.containsKey(completeKey)) {
                httpsProtocol = createSslProtocol(logStream, trustedCerts, identity, host,
                        checkHost, useStrongCipherSuite);
            }
        }
        catch (HttpInitClientException he) {
            // logging implicitly done in the constructor
            throw he;
        }
        return getOrCreateConnectionManager(completeKey, httpsProtocol);
    }


    /**
     * This method will retrieve the connection manager for the given key (if persistent manager is enabled),
     * or create it and assign it to the key (if no previous connection manager has been created for this key).
     * @param key
     * @return the connection manager, or null if persistent connection managers are not used
     */
    public static HttpConnectionManager getConnectionManager(String key) {
       return getOrCreateConnectionManager(key, null);
   }

    /**
     * Returns null when persistence is off, or when SSL persistence is off and no applicable
     * property is set. A null key maps to the shared common manager.
     */
    private static BwMultiThreadedConnectionManager getOrCreateConnectionManager(String key, Protocol protocol) {
        BwMultiThreadedConnectionManager cm = null;

        //only when the property asks for a persistent connection manager
        boolean intialize = false;
        if(usePersistentConnectionManager()) {

            //When sending common headers (no ssl settings)
            if(key == null && connectionManagers.containsKey(commonKey)) {
                return (BwMultiThreadedConnectionManager)connectionManagers.get(commonKey);
            }

            //already created for this key
            if (null != key && connectionManagers.containsKey(key)) {
                return (BwMultiThreadedConnectionManager) connectionManagers.get(key);
            }

            if(key != null) {
                // With SSL persistence on, each key gets its own manager carrying its protocol;
                // with only plain persistence the protocol is discarded.
                if (isSslPersistentEnabled()) {
                    cm = createConnectionManager(key, protocol);
                    intialize = true;

                } else if (isPersistentEnabled()) {
                    cm = createConnectionManager(key, null);
                    intialize = true;
                }
            } else {
                if(isPersistentEnabled()) {
                    cm = createConnectionManager(commonKey, null);
                    intialize = true;
                }
            }


            // The idle thread must exist before managers are registered with it. This runs after
            // createConnectionManager, so the first manager rereads the properties.
            if(needsInit) {
                startIdleTimeoutThread();
                needsInit = false;
            }

            if(intialize) {
                idleTimeoutThread.addConnectionManager(cm);
            }

        }

        return cm;
    }

    private static void startIdleTimeoutThread() {
        idleTimeoutThread = new IdleConnectionTimeoutThread();
        long idleConnectionTimeout = PluginProperties.getLong(HttpClientProperties.PROPERTY_CONNECTION_TIMEOUT_VALUE,
                                                              HttpClientProperties.PROPERTY_CONNECTION_TIMEOUT_DEFAULT_VALUE);
          idleTimeoutThread.setConnectionTimeout(idleConnectionTimeout);
          idleTimeoutThread.start();
    }


    private static BwMultiThreadedConnectionManager createConnectionManager(String key, Protocol protocol) {

        // Properties are reloaded only for the first manager after startup or shutdown; later
        // managers reuse the cached limits.
        BwMultiThreadedConnectionManager cm = new BwMultiThreadedConnectionManager(needsInit);
        if (null != protocol) {
            cm.setHttpsProtocol(protocol);

        }

        connectionManagers.put(key, cm);
        return cm;
    }

    /**
     * Retrieve a non persistent Connection Manager.
     */
    public static BwSimpleConnectionManager createNonPersistentConnectionManager() {
        return new BwSimpleConnectionManager();
    }


    /**
     * Performs shutdown on a persistent connection manager.
     * @param connectionManager
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static void shutdownPersistentConnectionManager(HttpConnectionManager connectionManager) throws IllegalAccessException, InvocationTargetException {
        // The cast fails for any manager not created by this class. Calling shutdown clears every
        // stored manager and the idle thread only if initialization has already run.
        if (null != connectionManager) {
            BwMultiThreadedConnectionManager ourMtcm = (BwMultiThreadedConnectionManager) connectionManager;
            try {
                    ourMtcm.getClass().getMethod("shutdown", null).invoke(ourMtcm, null);
            } catch (NoSuchMethodException e) {
               throw new IllegalStateException("The shutdown() method should be part of the " +
                       "MultiThreadedHttpConnectionManager class!");
            }
            if(!needsInit) {
                idleTimeoutThread.shutdown();
                connectionManagers = new HashMap();
            }
        }
        //reset our logic
        persistentEnabled = false;
        needsInit = true;
    }


}
