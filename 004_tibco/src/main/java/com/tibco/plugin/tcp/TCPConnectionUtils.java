package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.ProcessContext;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * The open TCP connections, each under the key the activities pass on as "connection" (bytes of
 * process id, host, time and a random id), and the client-side pools of the TCP Connections that
 * enable pooling (commons-pool, one pool per host, port, local address and connection resource).
 */
public class TCPConnectionUtils {

    private static final String SEPARATOR = ":";

    /**
     * Concurrent maps, because jobs on many threads open, register and look up connections at
     * once.
     */
    private static final Map<String, SocketResource> connections = new ConcurrentHashMap<String, SocketResource>();

    private static final Map<String, TCPPoolConfig> poolConfigs = new ConcurrentHashMap<String, TCPPoolConfig>();

    private static final Map<String, GenericObjectPool> pools = new ConcurrentHashMap<String, GenericObjectPool>();

    /** Opens a connection of its own (not pooled) and returns its key. */
    public static byte[] openConnection(ProcessContext ctx, String host, int port, String localHost) throws Exception {
        // Its pool stays null, so release closes the socket.
        return register(ctx, connect(host, port, localHost), host);
    }

    /**
     * Borrows a connection from the pool of that host, port, local address and connection
     * resource; without pooling configured for them, opens one of its own.
     */
    public static byte[] borrowConnection(ProcessContext ctx, String host, int port, String localHost, String sharedName)
            throws Exception {
        String poolKey = buildPoolKey(host, port, localHost, sharedName);
        TCPPoolConfig conf = poolConfigs.get(poolKey);
        // Pooling applies only to keys given to registerPoolConfig beforehand. Any other key gets
        // a plain connection.
        if (conf == null) {
            return openConnection(ctx, host, port, localHost);
        }
        // The pool is built on the first borrow from the config of that moment. Registering a new
        // config later does not change an existing pool.
        GenericObjectPool pool = getPool(poolKey, conf, host, port, localHost);
        SocketResource resource = (SocketResource) pool.borrowObject();
        // Set on every borrow so release hands the connection back to this pool.
        resource.pool = pool;
        return register(ctx, resource, host);
    }

    /** The connection of that key, or null. */
    public static SocketResource findResource(byte[] key) {
        if (key == null) {
            return null;
        }
        // Decoded as UTF-8, matching register. An unknown key gives null.
        return connections.get(new String(key, StandardCharsets.UTF_8));
    }

    /** Registers a connection accepted by the TCP Receiver, under the receiver's name. */
    public static byte[] wrapConnection(ProcessContext ctx, SocketResource socket, String name) {
        // The receiver's name takes the host's place in the key.
        return register(ctx, socket, name);
    }

    public static void registerPoolConfig(String poolKey, TCPPoolConfig config) {
        poolConfigs.put(poolKey, config);
    }

    /**
     * For example, ("h", 8000, null, "conn") gives "h:8000:null:conn". A null part becomes "null".
     */
    public static String buildPoolKey(String host, int port, String localAddress, String sharedResourceName) {
        return host + SEPARATOR + port + SEPARATOR + localAddress + SEPARATOR + sharedResourceName;
    }

    /** The pools trace through their callers; nothing to start. */
    public static void initPoolTracing() {
    }

    /**
     * Closes the pools' idle connections; the connections that jobs hold stay open under their
     * keys, and count in their pools.
     */
    public static void shutdown() {
        for (GenericObjectPool pool : pools.values()) {
            // clear destroys only idle connections. Borrowed ones come back through returnObject,
            // and the pools stay in the map.
            pool.clear();
        }
    }

    private static byte[] register(ProcessContext ctx, SocketResource resource, String host) {
        // The key is process id (0 without a context), host, milliseconds and a random UUID. The
        // UUID keeps two keys from the same millisecond apart.
        String key = (ctx == null ? 0 : ctx.getId()) + SEPARATOR + host + SEPARATOR + System.currentTimeMillis()
                + SEPARATOR + UUID.randomUUID();
        connections.put(key, resource);
        return key.getBytes(StandardCharsets.UTF_8);
    }

    private static SocketResource connect(String host, int port, String localHost) throws Exception {
        Socket socket = new Socket();
        if (localHost != null && localHost.trim().length() > 0) {
            // Port 0 lets the system pick a free local port. A blank address leaves the local
            // address to the system too.
            socket.bind(new InetSocketAddress(localHost.trim(), 0));
        }
        InetSocketAddress address = new InetSocketAddress(host, port);
        if (address.isUnresolved()) {
            // Closed here so a socket already bound locally is not left open.
            socket.close();
            throw new java.net.UnknownHostException(host);
        }
        // No connect timeout is given, so this blocks until the system gives up.
        socket.connect(address);
        return new SocketResource(socket);
    }

    /**
     * Synchronized so two first borrows of one key cannot build two pools.
     */
    private static synchronized GenericObjectPool getPool(String poolKey, TCPPoolConfig conf, final String host, final int port,
            final String localHost) {
        GenericObjectPool pool = pools.get(poolKey);
        if (pool == null) {
            GenericObjectPool.Config c = new GenericObjectPool.Config();
            c.maxActive = conf.getMaxConnections();
            c.whenExhaustedAction = conf.getExhaustedAction();
            c.maxWait = conf.getMaxWait();
            c.testOnBorrow = conf.isTestOnBorrow();
            c.testOnReturn = conf.isTestOnReturn();
            c.minIdle = conf.getMinIdle();
            c.maxIdle = conf.getMaxIdle();
            c.softMinEvictableIdleTimeMillis = conf.getSoftMinEvictableIdleTimeMillis();
            c.timeBetweenEvictionRunsMillis = conf.getTimeBetweenEvictionRunsMillis();
            // The factory keeps the host, port and local address of the call that built the pool.
            // The pool key contains them, so they match every later borrow.
            pool = new GenericObjectPool(new BasePoolableObjectFactory() {
                public Object makeObject() throws Exception {
                    return connect(host, port, localHost);
                }

                public void destroyObject(Object obj) throws Exception {
                    ((SocketResource) obj).getSocket().close();
                }

                public boolean validateObject(Object obj) {
                    Socket s = ((SocketResource) obj).getSocket();
                    // These flags reflect only this side's socket. A connection the peer has
                    // closed still passes until a read or write fails.
                    return s.isConnected() && !s.isClosed() && !s.isInputShutdown() && !s.isOutputShutdown();
                }
            }, c);
            pools.put(poolKey, pool);
        }
        return pool;
    }
}
