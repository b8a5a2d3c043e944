/*
 * Hands out JDBC connections to one Oracle database, tracking connections in use and idle ones in
 * two lists guarded by this object's monitor. getConnection reuses an idle connection that passes
 * a test query. Failing that, it opens a new one with retries while under the cap, or else waits
 * until free() calls notifyAll. free returns a connection but keeps at most one idle, closing the
 * rest, and closeAllConnections closes everything.
 */
package com.tibco.plugin.oracleebs.util;

import com.tibco.plugin.oracleebs.OracleEBSDataConstants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
* This class is a Connection Pool Implementation
*/
public class OracleEBSConnectionPool implements OracleEBSDataConstants {

     /**
      * Loaded by name before each new connection is opened, so a missing driver surfaces as an
      * SQLException on every attempt.
      */
     private String driver = "oracle.jdbc.driver.OracleDriver";         //put the driver of DB
     private String url;                            //the url of database
     private String username;                       //username when connect to the database
     private String password;                       //password when connect to the database
     /**
      * Count of extra attempts after the first failure; a negative value makes getConnection retry
      * without limit.
      */
     private int reConnectionTimes;                 //retry count when connection is failed
     /**
      * Milliseconds passed to Object.wait between failed attempts; zero or less means retry
      * immediately.
      */
     private long timeInterval;                     //time interval between retry
     /**
      * Caps busy plus idle connections only on the path that opens new ones; at the cap, callers
      * block.
      */
     private int maxConnections;                    //the max amount of the connection
     /**
      * Passed to DriverManager.setLoginTimeout, which is in seconds and applies JVM-wide, not just
      * to this pool.
      */
     private int loginTimeout;                      //time out for DB connection
     /**
      * Connections handed out and not yet freed; together with the idle list this is every
      * connection the pool counts.
      */
     private Vector<Connection> busyConnections;    //the connection which in use
     private Vector<Connection> availableConnections; //the usable connections

      /**
       * Threshold used by free(); clamped so it never exceeds maxConnections, e.g. maxConnections
       * 0 makes it 0.
       */
      private int initialConnections = 1;           //the initial connection

      //the constructor of connection pool
     public OracleEBSConnectionPool(String url, String username, String password, int reConnectionTimes, long timeInterval, int maxConnections, int loginTimeout) {
            this.url = url;
            this.username = username;
            this.password = password;
            this.reConnectionTimes = reConnectionTimes;
            this.timeInterval = timeInterval;
            this.maxConnections = maxConnections;
            this.loginTimeout = loginTimeout;

            if(initialConnections > maxConnections) {
                    initialConnections = maxConnections;
            }

            availableConnections = new Vector<Connection>();
            busyConnections = new Vector<Connection>();

    }

     /**
      * Get the Connection from the pool
      * @return - Connection what we need
      */
     @SuppressWarnings("static-access")
     public synchronized Connection getConnection() throws SQLException {
            // Takes idle connections from the end of the list; one that fails the test query is
            // dropped and the loop tries the next.
            while (!availableConnections.isEmpty()) {
                    Connection existingConnection = availableConnections.lastElement();
                    int lastIndex = availableConnections.size() - 1;
                    availableConnections.removeElementAt(lastIndex);
                    if (isValidConnection(existingConnection)) {
                            busyConnections.addElement(existingConnection);
                            OracleEBSLogUtil.trace("BW-ORACLEEBS-200033");
                    return existingConnection;
                    }
            }

            if(totalConnections() < maxConnections) {
                    int counter = 0;
                    // The counter runs 0..reConnectionTimes inclusive, so reConnectionTimes 2
                    // gives three attempts (counter 0, 1, 2); a negative value keeps the loop
                    // going.
                    while (counter <= reConnectionTimes || reConnectionTimes < 0) {
                            try {
                                    Connection connection = makeNewConnection();
                                    busyConnections.addElement(connection);
                                    if (counter == 0) {
                                            OracleEBSLogUtil.trace("BW-ORACLEEBS-200033");
                                    } else {
                                            OracleEBSLogUtil.trace("BW-ORACLEEBS-200034", (counter + ""));
                                    }
                                    return connection;
                            } catch(SQLException e) {
                                    if(counter == 0) {
                                            OracleEBSLogUtil.trace("BW-ORACLEEBS-200031");
                                    } else {
                                            OracleEBSLogUtil.trace("BW-ORACLEEBS-200032", (counter + ""));
                                    }
                                    if(timeInterval > 0) {
                                            try {
                                                    // Waiting releases the monitor, so free() and other
                                                    // callers can run meanwhile, and a notifyAll from
                                                    // free() can end the pause early.
                                                    this.wait(timeInterval);
                                            } catch (InterruptedException e1) {
                                            }
                                    }
                                    counter++;
                            }
                    }
                    // Reached only once every allowed attempt has failed.
                    throw new SQLException("Can't get connection");
            }

            try {
                    // At the cap: blocks until free() calls notifyAll, then the recursive call
                    // re-runs the whole selection from the idle list.
                    wait();
            } catch (InterruptedException e) {
            }
             return getConnection();
     }

     @SuppressWarnings("static-access")
     private Connection makeNewConnection() throws SQLException {
            try {
                    Class.forName(driver);
                    // Set just before each connect because the setting is global to DriverManager.
                    DriverManager.setLoginTimeout(loginTimeout);
                    return DriverManager.getConnection(url, username, password);
            } catch(ClassNotFoundException e) {
                    OracleEBSLogUtil.trace("BW-ORACLEEBS-100019", driver);
                    // Converted to SQLException so getConnection's retry loop treats a missing
                    // driver like any other connect failure.
                    throw new SQLException("Can't find class for driver: "+driver);
            }
     }

     /**
      * Free the connection and put it back to the pool
      * @param connection - connection that will be put back to the pool
      */
      @SuppressWarnings("static-access")
     public synchronized void free(Connection connection) {
            busyConnections.removeElement(connection);
            // When an idle connection already exists, the condition holds, since the total is then
            // at least 1 and initialConnections is at most 1, so the returned one is closed. With
            // no idle connection, it is kept if still valid, so at most one connection sits idle.
            if(availableConnections.size() > 0 && totalConnections() >= initialConnections) {
                    closeConnections(connection);
            } else {
                    if(isValidConnection(connection)) {
                            availableConnections.addElement(connection);
                   }
            }
            // Wakes callers blocked in getConnection's wait so they can retry now that a slot or
            // idle connection may exist.
            notifyAll();
     }

     private synchronized int totalConnections() {
           return availableConnections.size() + busyConnections.size();
     }

     /**
      * close all connections in the pool
      */
     public synchronized void closeAllConnections() {
            for(Connection connection : availableConnections) {
                    closeConnections(connection);
            }
            // Fresh lists replace the old ones so later counts start at zero; busy connections are
            // closed even though callers still hold them.
            availableConnections = new Vector<Connection>();
            for(Connection connection : busyConnections) {
                    closeConnections(connection);
           }
            busyConnections = new Vector<Connection>();
     }

     private void closeConnections(Connection connection) {
            if(connection != null) {
                    try {
                           connection.close();
                   } catch (SQLException e) {
                   }
           }
      }

     /**
      * override the toString() method to print out the status of the connection pool
      */
     @Override
     public String toString() {
            return "OracleEBSConnectionPool(" + url + "," + username + ")" + ", available=" + availableConnections.size() +", busy=" + busyConnections.size() + ", max=" + maxConnections;
     }

     /**
      * judge whether the connection is valid
      * @param connection - the connection judged
      * @return true-valid connection, false-invalid connection
      */
     public static boolean isValidConnection(Connection connection) {
            // Oracle-specific probe: a connection counts as valid only if this query runs and
            // returns at least one row.
            String sql = "SELECT SYSDATE FROM DUAL";
            Statement statement = null;
            ResultSet rs = null;
            boolean flag = false;
            if (connection == null)
                    return flag;

            try {
                    statement = connection.createStatement();
                    rs = statement.executeQuery(sql);
                    if (rs.next())
                            flag = true;
           } catch (SQLException e) {
                   // Any database error marks the connection invalid; the finally block still
                   // closes the statement and result set.
                   return flag;
            } finally {
                    try {
                           if (rs != null)
                                   rs.close();
                           if (statement != null)
                                   statement.close();
                    } catch (SQLException e) {
                   }
            }
            return flag;
     }
}
