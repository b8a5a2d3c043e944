/*
 * Holds a JDBC connection together with the shared resource name, location, login and driver it
 * goes with, as plain public fields.
 */
package com.tibco.plugin.jdbc.ui;

import java.sql.Connection;

public class ConnectionInfo
{
    public Connection connection;
    public String sharedResource;
    public String location;
    public String user;
    public String password;
    public String jdbcDriver;

    public ConnectionInfo(Connection connection, String sharedResource, String location, String user, String password, String jdbcDriver)
    {
        this.connection     = connection;
        this.sharedResource = sharedResource;
        this.location       = location;
        this.user           = user;
        this.password       = password;
        this.jdbcDriver     = jdbcDriver;

    }

    @Override
    public String toString()
    {
        // Joins location, user, password and driver with single spaces; connection and
        // sharedResource are left out, and null fields print as "null".
        return location + " " + user + " " + password + " " + jdbcDriver;
    }
}
