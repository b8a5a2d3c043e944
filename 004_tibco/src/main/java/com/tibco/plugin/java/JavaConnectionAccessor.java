package com.tibco.plugin.java;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The interface allows external class to get the database connection
 */

public interface JavaConnectionAccessor {

    /* get the database connection to be used with this instance of the activity */
    public Connection getDBConnection();

    /* release the database connection held by this instance of the activity */
    public void releaseConnection();
    
    /* release the database connection held by this instance of the activity */
    public void releaseConnection(SQLException e);

    /* return true if the connection we are using was obtained using transactional protocols */
    public boolean isTransactional();
}
