package com.tibco.plugin.mongodb.connection;

import com.mongodb.MongoClient;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.plugin.mongodb.util.LogUtil;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages the shared MongoDB connection pools, one per connection key.
 */
public class MongoDBConnectionPoolManager {

    /**
     * The collection of connection pools, by connection key.
     */
    private static final Map<String, MongoDBConnectionPool> pools = new ConcurrentHashMap<String, MongoDBConnectionPool>();
    /**
     * The lock on a connection pool. Use should synchronize on the lock when
     * opening or closing any connection from the pool.
     */
    private static final Map<String, Object> locks = new HashMap<String, Object>();

    /**
     * Open a MongoDB Connection to a shared connection. If the connection is
     * not yet open, open it. A lock per connection guards the pool while
     * opening.
     *
     * @param context
     * @param connectionName  name of the connection
     * @param connectionInfo
     * @return the connection
     * @throws Exception
     */
    public static MongoClient openConnection(ActivityContext context,
                                             String connectionName,
                                             MongoDBConnectionInfo connectionInfo)
            throws Exception {
        // Each key has its own lock, so opening one connection does not wait on others.
        synchronized (getLock(connectionName)) {
            try {
                MongoDBConnectionPool pool = pools.get(connectionName);
                if (pool == null) {
                    // The first caller's settings fix the pool for this key; later connectionInfo
                    // values are ignored while the pool exists.
                    pool = new MongoDBConnectionPool(connectionInfo, connectionName);
                    pools.put(connectionName, pool);
                }
                LogUtil.debug("BW-MONGODB-100024",
                        new String[]{"key: " + connectionName});
                return pool.openConnection(context);
            } catch (Exception e) {
                // A failed open removes and closes the whole pool, including any other users'
                // client, so the next open starts from scratch.
                closePool(context, connectionName);
                throw e;
            }
        }
    }

    /**
     * <p>
     * If the connection was open, re-open it.
     *
     * @param connectionName
     * @return the connection
     * @throws UnknownHostException
     */
    public static MongoClient recoverConnection(String connectionName)
            throws UnknownHostException {
        synchronized (getLock(connectionName)) {
            // Throws NullPointerException if no pool exists for the key, for example after the
            // last release closed it.
            MongoDBConnectionPool pool = pools.get(connectionName);
            return pool.recoverConnection();
        }
    }

    /**
     * Release one use of the shared connection; the pool is closed when no
     * users remain.
     *
     * @param context
     * @param connectionName  name of the connection
     */
    public static void releaseConnection(ActivityContext context,
                                         String connectionName) {
        synchronized (getLock(connectionName)) {
            MongoDBConnectionPool pool = pools.get(connectionName);
            if (pool != null) {
                LogUtil.debug("BW-MONGODB-100025",
                        new String[]{"key: " + connectionName});
                boolean closed = pool.releaseConnection(context);
                if (closed) {
                    // Removing the closed pool means the next open builds it again from fresh
                    // connection info.
                    closePool(context, connectionName);
                }
            }
        }
    }

    /**
     * Get the descriptor of the pool for the connection, if the pool exists.
     *
     * @param connectionName
     * @return the descriptor, or null if there is no pool
     */
    public static MongoDBConnectionInfo getConnectionDescriptor(String connectionName) {
        synchronized (getLock(connectionName)) {
            MongoDBConnectionPool pool = pools.get(connectionName);
            if (pool != null) {
                return pool.getConnectionDescriptor();
            }
        }
        return null;
    }

    /**
     * Callers must already hold the key's lock. Errors from closing are dropped so the caller's
     * own exception or flow is kept.
     */
    private static void closePool(ActivityContext context, String connectionName) {
        try {
            MongoDBConnectionPool pool = pools.remove(connectionName);
            if (pool != null) {
                LogUtil.debug("BW-MONGODB-100026",
                        new String[]{"key: " + connectionName});
                pool.close(context);
            }
        } catch (Exception e) {
            // Ignore in case pool.close fails.
        }
    }

    /**
     * Locks are made on first use and never removed, so one key always maps to the same lock
     * object.
     */
    private static Object getLock(String connectionName) {
        synchronized (locks) {
            Object lock = locks.get(connectionName);
            if (lock == null) {
                lock = new Object();
                locks.put(connectionName, lock);
            }
            return lock;
        }
    }
}
