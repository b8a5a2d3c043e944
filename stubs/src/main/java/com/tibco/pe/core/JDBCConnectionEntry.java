// Stand-in for the host engine's API: one pooled JDBC connection, its XA resource when it came from an XA data source, and the statements cached on it.
package com.tibco.pe.core;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.XAConnection;

public class JDBCConnectionEntry implements com.tibco.pe.plugin.ProcessResource {
    private final JDBCPool pool;
    private final Connection connection;
    private final XAConnection xaConnection;
    private final JDBCXAResourceWrapper xaResource;
    private final Map<Integer, Object> cache = new HashMap<>();
    String owner;

    JDBCConnectionEntry(JDBCPool pool, Connection connection, XAConnection xaConnection) throws java.sql.SQLException {
        this.pool = pool;
        this.connection = connection;
        this.xaConnection = xaConnection;
        this.xaResource = xaConnection == null ? null : new JDBCXAResourceWrapper(xaConnection.getXAResource());
    }

    public Connection getConnection() {
        return connection;
    }

    /** The connection's XA resource (a JDBCXAResourceWrapper); null for a connection of a driver or a plain data source. */
    public Object getXAResource() {
        return xaResource;
    }

    public Object getCachedObject(int index) {
        return cache.get(index);
    }

    public void setCachedObject(int index, Object value) {
        cache.put(index, value);
    }

    /** Back to its pool; a connection taken out of the pool (a bad one held until the job ends) is closed. */
    public void release() {
        if (!pool.release(this)) {
            close();
        }
    }

    JDBCPool getPool() {
        return pool;
    }

    void close() {
        cache.clear();
        try {
            if (xaConnection != null) {
                xaConnection.close();
            } else {
                connection.close();
            }
        } catch (Exception e) {
            // a broken connection may not close cleanly
        }
    }

    public String toString() {
        return pool.getName() + "#" + Integer.toHexString(System.identityHashCode(this)) + (owner == null ? "" : " (" + owner + ")");
    }
}
