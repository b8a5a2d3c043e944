package com.tibco.plugin.mongodb.connection;

import com.mongodb.DB;

/**
 * Gives activities a database handle that can be rebuilt after the accessor has been serialized.
 */
public interface MongoDBConnectionAccessor {

    /**
     * Obtain the Mongo database connection.
     *
     * @return An open MongoDB database connection.
     */
    DB getDatabase();
}
