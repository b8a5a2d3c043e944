// Stand-in for an application server's JNDI naming service: hands out the JTA UserTransaction (Narayana's) and data sources enlisted in it.
package stubs.server.jndi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * The context a JNDI client gets with this class as its initial context factory. Its provider URL is the JDBC
 * URL of a database on this machine (jdbc:postgresql://127.0.0.1:... or jdbc:mariadb://127.0.0.1:...), its
 * principal and credentials that database's user. It binds:
 * <ul>
 * <li>UserTransaction, javax.transaction.UserTransaction, jta/usertransaction: Narayana's UserTransaction;</li>
 * <li>any name under jdbc/: a data source of that database (through its XA data source) whose connections join the
 * thread's JTA transaction when a statement is made in one, as a container's data source does.</li>
 * </ul>
 */
public class TransactionalContextFactory implements InitialContextFactory {
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        Hashtable<Object, Object> env = new Hashtable<>(environment);
        return (Context) Proxy.newProxyInstance(TransactionalContextFactory.class.getClassLoader(), new Class[] {Context.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "lookup":
                            return lookup(String.valueOf(args[0]), env);
                        case "getEnvironment":
                            return env;
                        case "close":
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "TransactionalContext(" + env.get(Context.PROVIDER_URL) + ")";
                        default:
                            // Only lookup, getEnvironment and close work; bind, list and the other
                            // Context methods throw, unlike a naming service that supports them.
                            throw new javax.naming.OperationNotSupportedException(method.getName());
                    }
                });
    }

    private static Object lookup(String name, Hashtable<Object, Object> env) throws NamingException {
        if (name.equals("UserTransaction") || name.equals("javax.transaction.UserTransaction") || name.equals("jta/usertransaction")) {
            return com.arjuna.ats.jta.UserTransaction.userTransaction();
        }
        if (name.startsWith("jdbc/") || name.startsWith("java:/jdbc/") || name.startsWith("java:comp/env/jdbc/")) {
            String url = (String) env.get(Context.PROVIDER_URL);
            if (url == null || !url.startsWith("jdbc:")) {
                throw new NamingException("the provider URL must be a database's JDBC URL: " + url);
            }
            return dataSource(url, (String) env.get(Context.SECURITY_PRINCIPAL), (String) env.get(Context.SECURITY_CREDENTIALS));
        }
        throw new NameNotFoundException(name);
    }

    /** The XA data source of the URL's driver (PostgreSQL, MariaDB), as a data source whose connections enlist themselves. */
    static DataSource dataSource(String url, String user, String password) throws NamingException {
        String className = url.startsWith("jdbc:postgresql:") ? "org.postgresql.xa.PGXADataSource"
                : url.startsWith("jdbc:mariadb:") || url.startsWith("jdbc:mysql:") ? "org.mariadb.jdbc.MariaDbDataSource" : null;
        if (className == null) {
            throw new NamingException("no XA data source for " + url);
        }
        XADataSource xa;
        try {
            Object ds = Class.forName(className).getDeclaredConstructor().newInstance();
            ds.getClass().getMethod(url.startsWith("jdbc:postgresql:") ? "setURL" : "setUrl", String.class).invoke(ds, url);
            xa = (XADataSource) ds;
        } catch (Exception e) {
            NamingException ne = new NamingException("can't make " + className + " for " + url);
            ne.setRootCause(e);
            throw ne;
        }
        return (DataSource) Proxy.newProxyInstance(TransactionalContextFactory.class.getClassLoader(), new Class[] {DataSource.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getConnection")) {
                        // Each call opens a new XA connection, and nothing is pooled, unlike a
                        // container's data source.
                        XAConnection c = args == null || args.length == 0 ? xa.getXAConnection(user, password)
                                : xa.getXAConnection((String) args[0], (String) args[1]);
                        return enlisting(c);
                    }
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (method.getName().equals("toString")) {
                        return "DataSource(" + url + ")";
                    }
                    // Every other DataSource method, such as getLoginTimeout or unwrap, gives null
                    // here instead of answering as a container's data source does.
                    return null;
                });
    }

    /** The XA connection's handle, enlisting its XA resource in the thread's transaction when a statement is made in one. */
    private static Connection enlisting(XAConnection xa) throws SQLException {
        Connection handle = xa.getConnection();
        Transaction[] enlistedIn = new Transaction[1];
        InvocationHandler h = (proxy, method, args) -> {
            String m = method.getName();
            if (m.equals("createStatement") || m.equals("prepareStatement") || m.equals("prepareCall")) {
                TransactionManager tm = com.arjuna.ats.jta.TransactionManager.transactionManager();
                Transaction tx = tm.getTransaction();
                if (tx != null && tx != enlistedIn[0] && tx.getStatus() == javax.transaction.Status.STATUS_ACTIVE) {
                    tx.enlistResource(xa.getXAResource());
                    enlistedIn[0] = tx;
                }
            }
            if (m.equals("close")) {
                xa.close();
                return null;
            }
            try {
                return method.invoke(handle, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
        return (Connection) Proxy.newProxyInstance(TransactionalContextFactory.class.getClassLoader(), new Class[] {Connection.class}, h);
    }
}
