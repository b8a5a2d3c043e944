// Stand-in for the host engine's API: the engine's JDBC connection pools, one per JDBC Connection resource, shared by the activities that name it.
package com.tibco.pe.core;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JDBCPoolManager {
    private static final Map<String, JDBCPool> POOLS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_CACHE_INDEX = new AtomicInteger();

    /** A pool of connections of a driver (type 1: driver class, URL) or of an XA data source (type 2: its class, URL); made once a name. */
    public static void createConnectionPool(String name, int maxConnections, String classOrDriver, String url, String user,
            String password, int type, int loginTimeout) {
        POOLS.computeIfAbsent(name, n -> new JDBCPool(n, maxConnections, type == 2 ? JDBCPool.XA : JDBCPool.DRIVER,
                classOrDriver, url, user, password, loginTimeout, null));
    }

    /** A pool of the data source a JNDI context names. */
    public static void createConnectionPool(String name, int maxConnections, String contextFactory, String providerUrl,
            String dataSource, String user, String password) {
        POOLS.computeIfAbsent(name, n -> new JDBCPool(n, maxConnections, JDBCPool.JNDI, contextFactory, providerUrl, user,
                password, 0, dataSource));
    }

    /** A pool of the JDBC Connection resource at that path of the project (xa: its XA data source; it must be of the XA type). */
    public static void createConnectionPool(String name, RepoAgent repoAgent, boolean xa) throws Exception {
        if (POOLS.containsKey(name)) {
            return;
        }
        com.tibco.objectrepo.object.ObjectProvider provider = repoAgent.getObjectProvider();
        String extension = name.substring(name.lastIndexOf('.') + 1);
        if (provider.getFactory(XiNode.class, extension) == null) {
            provider.registerFactory(extension, XiNode.class.getName(), new com.tibco.pe.load.SharedResourceObjectFactory(), false);
        }
        XiNode root = (XiNode) provider.getObject(repoAgent.getRepoURI(name), XiNode.class, false);
        XiNode config = root == null ? null : XiChild.getChild(root, ExpandedName.makeName("config"));
        if (config == null) {
            throw new Exception("no JDBC Connection resource " + name);
        }
        String type = XiChild.getString(config, ExpandedName.makeName("connectionType"), "JDBC");
        if (xa && !"XA".equals(type)) {
            throw new Exception("JDBC Connection resource " + name + " is not of the XA type");
        }
        createConnectionPool(name, XiChild.getInt(config, ExpandedName.makeName("maxConnections"), 10),
                XiChild.getString(config, ExpandedName.makeName("XA".equals(type) ? "xaDsClass" : "driver"), null),
                XiChild.getString(config, ExpandedName.makeName("location"), null),
                XiChild.getString(config, ExpandedName.makeName("user"), null),
                XiChild.getString(config, ExpandedName.makeName("password"), null), "XA".equals(type) ? 2 : 1,
                XiChild.getInt(config, ExpandedName.makeName("loginTimeout"), 0));
    }

    public static JDBCPool getConnectionPool(String name) {
        return POOLS.get(name);
    }

    public static void deleteConnectionPool(String name) {
        JDBCPool pool = POOLS.remove(name);
        if (pool != null) {
            pool.close();
        }
    }

    /** The owner's connection of that pool (a transaction's, or an activity's), as user; null when the pool has none free. */
    public static JDBCConnectionEntry getConnectionEntry(String owner, String poolName, String user, String password) throws SQLException {
        JDBCPool pool = POOLS.get(poolName);
        if (pool == null) {
            throw new SQLException("no connection pool " + poolName, "08001");
        }
        return pool.get(owner, user, password);
    }

    public static JDBCConnectionEntry getConnectionEntry(String owner, String poolName) throws SQLException {
        return getConnectionEntry(owner, poolName, null, null);
    }

    /** The pool's connection, as its resource's user (xa: the pool is an XA data source's). */
    public static JDBCConnectionEntry getConnectionEntry(String owner, String poolName, boolean xa) throws SQLException {
        return getConnectionEntry(owner, poolName, null, null);
    }

    public static void releaseConnectionEntry(JDBCConnectionEntry entry) {
        if (entry != null) {
            entry.getPool().release(entry);
        }
    }

    /** Out of the pool and closed. */
    public static void removeConnectionEntry(JDBCConnectionEntry entry) {
        if (entry != null) {
            entry.getPool().remove(entry);
        }
    }

    /** Whether the entry's connection is closed or no longer answers. */
    public static boolean isBadConnection(Exception e, JDBCConnectionEntry entry) {
        if (entry == null) {
            return false;
        }
        try {
            return entry.getConnection().isClosed() || !entry.getConnection().isValid(5);
        } catch (Exception ex) {
            return true;
        }
    }

    /** An index for a statement cached on each connection of the pool, one an activity. */
    public static int getCacheIndex(String poolName) {
        return NEXT_CACHE_INDEX.incrementAndGet();
    }
}
