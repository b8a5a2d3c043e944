package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ProcessContext;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contains logic to manage cached connection keys, and also to create globally
 * unique keys to identify a connection (<code>SocketResource</code>)
 * established by the <code>TCPOpenConnection</code> activity. Connection keys
 * are stored in a global scope to allow connections to be kept open across
 * process boundaries.
 */
class ConnectionCache {
	
	/**
	 * The sole instance of this class.
	 */
	private static ConnectionCache instance;
	
	/**
	 * Map to contain the connection keys mapped to <code>SocketResource</code>
	 * objects.
	 */
    private ConcurrentHashMap connections = new ConcurrentHashMap(); 

    /**
     * String to use as a separator when generating keys.
     */
    private static final String SEPARATOR = ":";

    /**
     * Private constructor; the instance is created on first registration.
     */
    private ConnectionCache() {
    }
    
    /**
     * Returns the connection (<code>SocketResouce</code>) for the specified
     * key, or <code>null</code> if none exists.
     * @param key the key
     * @return the connection
     */
    static SocketResource getConnection(String key) {
        if (instance == null)
            return null;
        return (SocketResource)instance.connections.get(key);
    }
    
    /**
     * Adds a connection for the given <code>ProcessContext</code>,
     * <code>SocketResource</code> and host. Returns the key
     * used to identify the connection.
     * @param ctx the current process context
     * @param skt the connection (socket)
     * @param host the host name
     * @return the key to use to identify the connection.
     */
    static byte[] register(ProcessContext ctx, 
                           SocketResource skt,
                           String host) {

        // Each key carries a time and a random UUID, so repeated calls for the same host give
        // distinct keys.
        String key = generateKey(ctx, skt, host);
        // The instance is created lazily under the class lock; the map itself is concurrent.
        synchronized (ConnectionCache.class) {
            if (instance == null)
                instance = new ConnectionCache();
        }
        if (getConnection(key) == null)
            instance.connections.put(key, skt);
        // The key goes back as bytes in the default charset; unregister rebuilds it with the same
        // charset.
        return key.getBytes();
    }
    
    /**
     * Removes the connection with the specified key.
     * @param key the key
     */
    static void unregister(byte[] key) {
        if (instance == null)
            return;
        instance.connections.remove(new String(key));
    }

    /**
     * Releases all cached connections.
     *
     */
    static void closeAll() throws Exception {
        if (instance == null)
            return;
        if (instance.connections != null) {
            SocketResource sr;
            for (Iterator it = instance.connections.keySet().iterator(); it.hasNext(); ) {
                String key = (String)it.next();
                sr = (SocketResource)instance.connections.get(key);
                sr.release();
            }
            // Entries are not removed one by one; discarding the instance drops them all at once.
            instance = null;
        }
    }

	/**
	 * @param ctx the current process context
	 * @param skt the connection
	 * @param host the host name
	 * @return the key
	 */
	private static String generateKey(ProcessContext ctx, SocketResource skt, String host) {
		// Format is id:host:millis:uuid; the host may itself contain the separator, so keys are
		// not meant to be split.
		return ctx.getId() + SEPARATOR + host + SEPARATOR + System.currentTimeMillis() + SEPARATOR
				+ UUID.randomUUID();
	}
}
