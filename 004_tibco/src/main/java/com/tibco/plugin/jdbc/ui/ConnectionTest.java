/*
 * Tests a database connection on a background thread and records the outcome in a shared
 * TestResult. The constructor used picks the route: the first takes a URL and credentials for a
 * driver manager login (mode 1) or, for any other mode value, an XA data source built from a
 * driver class (mode 3); the second takes JNDI settings (mode 2). run calls makeConnection, which
 * opens a connection, copies database metadata into the result through readMetaData, closes what
 * it opened, and sets status 1, or 3 with the exception on a failure. run then sets status 2 if
 * the waiter reports an abort.
 */
package com.tibco.plugin.jdbc.ui;

import com.tibco.plugin.jdbc.JDBCCommon;
import com.tibco.plugin.jdbc.JDBCUtil;
import com.tibco.ui.BusyWait;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class ConnectionTest extends Thread 
{
    // 1: driver manager, 2: JNDI data source, 3: XA data source
    int mode = 1;

    BusyWait   waiter   = null;
    TestResult result   = null;
    String     url      = null;
    String     user     = null;
    String     password = null;
    String     driverName = null;
    int        timeout  = 0;   // no timeout

    String     initialFactory = null;
    String     providerUrl = null;
    String     principal = null;
    String     credentials = null;
    String     jndiName = null;
    String     driverClass = null;

    /**
     * Any mode other than 1 is stored as 3, and the driver name then goes to driverClass instead
     * of driverName, so readMetaData's driver-name check never matches in that mode.
     */
    public ConnectionTest(BusyWait waiter, TestResult result,
                          final String database, final String user, final String password, final String driverName,
                          final int mode, final int timeout)
    {
        this.waiter   = waiter;
        this.result   = result;
        this.url      = database;
        this.user     = user;
        this.password = password;
        if (mode == 1) {
            this.mode = 1;
            this.driverName   = driverName;
        } else {
            this.mode = 3;
            this.driverClass = driverName;
        }
        this.timeout  = timeout;
    }

    /**
     * url, user, password, driver names and timeout keep their defaults here, and mode 2 never
     * reads them.
     */
    public ConnectionTest(BusyWait waiter, TestResult result,
                          final String initialFactory, final String providerUrl, final String principal, final String credentials, final String jndiName)
    {
        this.waiter   = waiter;
        this.result   = result;
        this.initialFactory = initialFactory;
        this.providerUrl = providerUrl;
        this.principal = principal;
        this.credentials = credentials;
        this.jndiName = jndiName;
        this.mode     = 2;
    }

    public void run()
    {
        makeConnection();
        // Checked after makeConnection returns, so an abort overrides a status 1 or 3 that was
        // already written.
        if (waiter != null && waiter.wasAborted())
            result.status = 2;
    }

    public void makeConnection()
    {
        if (mode == 1) {
            try {
                // DriverManager's login timeout is process-wide, so setting it also affects later
                // logins elsewhere in the same JVM; a value of zero or less leaves the current
                // setting as it is.
                if (timeout > 0)
                    DriverManager.setLoginTimeout(timeout);
                Connection connection = DriverManager.getConnection(url, user, password);
                // Called with the configured driver name before metadata is read; a failure here
                // lands in the catch blocks below like a failed login.
                JDBCCommon.merantUnlock(connection, driverName);
                // readMetaData swallows its own exceptions, so a connection whose metadata can't
                // be read still ends with status 1.
                readMetaData(connection);
                if (connection != null)
                    connection.close();
            } catch (UnsatisfiedLinkError ex) {
                result.message   = ex.getClass().getName();
                result.exception = ex;
                result.status    = 3;
                return;
            } catch (Throwable ex) {
                result.message   = ex.getClass().getName();
                result.exception = ex;
                result.status    = 3;
                return;
            }
        } else if (mode == 2) {
            InitialContext context = null;
            Hashtable      env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, initialFactory);
            env.put(Context.PROVIDER_URL, providerUrl);
            // Credentials are added only together with a non-empty principal; with no principal
            // neither security entry is set.
            if (principal != null && principal.length() > 0) {
                env.put(Context.SECURITY_PRINCIPAL, principal);
                if (credentials != null && credentials.length() > 0)
                    env.put(Context.SECURITY_CREDENTIALS, credentials);
            }
            try {
                context = new InitialContext(env);
            } catch (NamingException ex) {
                result.message   = ex.getClass().getName();
                result.exception = ex;
                result.status    = 3;
                return;
            } catch (Throwable ex) {
                result.message   = ex.getClass().getName();
                result.exception = ex;
                result.status    = 3;
                return;
            }
            try {
                // A null lookup result and an object that is neither DataSource nor XADataSource
                // are both turned into exceptions so they reach the catch blocks and become status
                // 3.
                Object obj = context.lookup(jndiName);
                if (obj == null)
                    throw new Exception(JDBCSharedResource.dataSourceLookupFailedMessage + ": " + jndiName);
                if (obj instanceof DataSource) {
                    Connection conn = ((DataSource)obj).getConnection();
                    try {
                        readMetaData(conn);
                    } finally {
                        conn.close();
                    }
                } else if (obj instanceof XADataSource) {
                    readMetaData(((XADataSource)obj).getXAConnection());
                } else {
                    throw new Exception(JDBCSharedResource.invalidDataSourceMessage + ": " + jndiName);
                }
            } catch (NameNotFoundException ex) {
                result.message   = ex.getClass().getName();
                result.exception = ex;
                result.status    = 3;
                return;
            } catch (Throwable ex) {
                result.message   = ex.getClass().getName();
                result.exception = ex;
                result.status    = 3;
                return;
            } finally {
                // Runs after the catch blocks' return as well, so the context created above is
                // closed on every path; errors from close are ignored so the recorded result
                // stands.
                try {
                    if (context != null)
                        context.close();
                } catch (Exception ex) {
                }
            }
        } else {
            try {
                // Mode 3: the data source is built from the driver class plus the URL and
                // credentials given to the first constructor.
                XADataSource ds = JDBCUtil.createXADataSource(driverClass, url, user, password);
                readMetaData(ds.getXAConnection());
            } catch (Throwable ex) {
                result.message   = ex.getClass().getName();
                result.exception = ex;
                result.status    = 3;
                return;
            }
        }
        // Reached only when no branch returned early, that is, a connection was obtained.
        result.status = 1;
    }

    private void readMetaData(Connection conn)
    {
        try {
            DatabaseMetaData metaData = conn.getMetaData();
            if (metaData != null) {
                // For the two listed driver class names the product name is rebuilt from the
                // version string. Example: if the version reads "SQL Server 11.0" and the reported
                // driver name is "D", result.driverName becomes "D 11.0" and result.url stays "D";
                // otherwise url gets a fixed name and "Adaptive" is replaced in the version.
                if ("tibcosoftwareinc.jdbc.sybase.SybaseDriver".equals(driverName) ||
                    "com.sybase.jdbc2.jdbc.SybDriver".equals(driverName)) {

                    result.url        = metaData.getDriverName();
                    result.driverName = metaData.getDatabaseProductVersion();
                    if (result.driverName.startsWith("SQL Server")) {
                        result.driverName = result.driverName.replaceAll("SQL Server", result.url);
                    } else {
                        result.url        = "Sybase";
                        result.driverName = result.driverName.replaceAll("Adaptive", "Sybase");
                    }
                } else {
                    // url receives the product name and driverName the product version; detail
                    // then holds the driver version in both branches.
                    result.url        = metaData.getDatabaseProductName();
                    result.driverName = metaData.getDatabaseProductVersion();
                }
                result.detail     = metaData.getDriverVersion();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the metadata through the XA connection's handle, then closes both.
     */
    private void readMetaData(XAConnection xaConn) throws SQLException
    {
        // Exceptions from getting or reading the handle propagate to makeConnection's catch, but
        // the XA connection is closed first.
        try {
            Connection conn = xaConn.getConnection();
            readMetaData(conn);
            conn.close();
        } finally {
            xaConn.close();
        }
    }
}
