// Stand-in for the host engine's API: one JDBC connection pool (a JDBC Connection resource): at most maxConnections connections, each held by one owner at a time.
package com.tibco.pe.core;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class JDBCPool {
    static final int DRIVER = 1;
    static final int XA = 2;
    static final int JNDI = 3;

    private final String name;
    private final int maxConnections;
    private final int type;
    private final String classOrFactory;
    private final String url;
    private final String user;
    private final String password;
    private final int loginTimeout;
    private final String dataSourceName;
    private final List<JDBCConnectionEntry> all = new ArrayList<>();
    private final Deque<JDBCConnectionEntry> free = new ArrayDeque<>();
    private final Map<String, JDBCConnectionEntry> owned = new HashMap<>();

    JDBCPool(String name, int maxConnections, int type, String classOrFactory, String url, String user, String password,
            int loginTimeout, String dataSourceName) {
        this.name = name;
        this.maxConnections = maxConnections <= 0 ? 10 : maxConnections;
        this.type = type;
        this.classOrFactory = classOrFactory;
        this.url = url;
        this.user = user;
        this.password = password;
        this.loginTimeout = loginTimeout;
        this.dataSourceName = dataSourceName;
    }

    public String getName() {
        return name;
    }

    /**
     * The owner's connection: the one it holds already (the activities of one transaction share it),
     * else a free one, else a new one; null when all maxConnections are held.
     */
    synchronized JDBCConnectionEntry get(String owner, String user, String password) throws SQLException {
        JDBCConnectionEntry entry = owner == null ? null : owned.get(owner);
        if (entry != null) {
            return entry;
        }
        entry = free.poll();
        if (entry == null) {
            if (all.size() >= maxConnections) {
                return null;
            }
            entry = open(user != null ? user : this.user, password != null ? password : this.password);
            all.add(entry);
        }
        entry.owner = owner;
        if (owner != null) {
            owned.put(owner, entry);
        }
        return entry;
    }

    private JDBCConnectionEntry open(String user, String password) throws SQLException {
        try {
            if (type == DRIVER) {
                if (classOrFactory != null && classOrFactory.length() > 0) {
                    Class.forName(classOrFactory);
                }
                DriverManager.setLoginTimeout(loginTimeout);
                return new JDBCConnectionEntry(this, DriverManager.getConnection(url, user, password), null);
            }
            Object source;
            if (type == XA) {
                source = JDBCDataSourceCreator.createXADataSource(classOrFactory, url, user, password);
            } else {
                Hashtable<String, String> env = new Hashtable<>();
                env.put(Context.INITIAL_CONTEXT_FACTORY, classOrFactory);
                env.put(Context.PROVIDER_URL, url);
                source = new InitialContext(env).lookup(dataSourceName);
            }
            if (source instanceof XADataSource) {
                XAConnection xa = user == null || user.length() == 0 ? ((XADataSource) source).getXAConnection()
                        : ((XADataSource) source).getXAConnection(user, password);
                // a connection of an XA data source works in the transactions it is enlisted in: no auto-commit
                // (a driver may refuse to switch it within a branch)
                Connection c = xa.getConnection();
                c.setAutoCommit(false);
                return new JDBCConnectionEntry(this, c, xa);
            }
            Connection c = user == null || user.length() == 0 ? ((DataSource) source).getConnection()
                    : ((DataSource) source).getConnection(user, password);
            return new JDBCConnectionEntry(this, c, null);
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException(e.toString(), "08001", e);
        }
    }

    /** Back to the free ones; false when the entry is no longer the pool's. */
    synchronized boolean release(JDBCConnectionEntry entry) {
        if (entry.owner != null) {
            owned.remove(entry.owner);
            entry.owner = null;
        }
        if (!all.contains(entry)) {
            return false;
        }
        if (!free.contains(entry)) {
            free.push(entry);
        }
        return true;
    }

    synchronized void remove(JDBCConnectionEntry entry) {
        if (entry.owner != null) {
            owned.remove(entry.owner);
        }
        all.remove(entry);
        free.remove(entry);
        entry.close();
    }

    synchronized void close() {
        for (JDBCConnectionEntry entry : new ArrayList<>(all)) {
            remove(entry);
        }
    }

    /** One line a connection: held by whom, or free. */
    public synchronized void traceConnections(StringBuffer out) {
        String eol = System.getProperty("line.separator");
        for (JDBCConnectionEntry entry : all) {
            out.append("  ").append(entry).append(free.contains(entry) ? " free" : " in use").append(eol);
        }
    }
}
