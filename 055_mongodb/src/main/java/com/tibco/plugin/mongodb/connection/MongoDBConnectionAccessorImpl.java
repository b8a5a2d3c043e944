/*
 * Gives access to a MongoDB database handle that can be serialized. The DB reference is transient,
 * while the pool key and the database name are kept. After deserialization, getDatabase asks
 * MongoDBConnectionPoolManager for that pool's client again and reopens the database by name.
 */
package com.tibco.plugin.mongodb.connection;

import com.mongodb.DB;
import com.tibco.plugin.mongodb.util.LogUtil;

import java.io.Serializable;
import java.net.UnknownHostException;

public class MongoDBConnectionAccessorImpl
        implements
        MongoDBConnectionAccessor,
        Serializable {
    private final String connectionIdentifier;
    private final String databaseName;
    /**
     * Null after deserialization, which is what triggers the recovery path in getDatabase.
     */
    private transient DB database = null;

    public MongoDBConnectionAccessorImpl(DB database,
                                         String connectionIdentifier) {
        this.connectionIdentifier = connectionIdentifier;
        // The name is captured now because the DB object itself is not serialized.
        databaseName = database.getName();
        this.database = database;
    }

    @Override
    public DB getDatabase() {
        if (database == null) {
            try {
                // Recovery reuses the pool's client, reconnecting if it has been closed, and does
                // not add to the pool's usage count.
                database = MongoDBConnectionPoolManager.recoverConnection(connectionIdentifier)
                        .getDB(databaseName);
            } catch (UnknownHostException e) {
                LogUtil.trace("BW-MONGODB-100008",
                        new String[]{e.getLocalizedMessage()});
                // The checked exception is wrapped because getDatabase declares none. The field
                // stays null, so a later call tries recovery again.
                throw new RuntimeException("Failed to recover connection: " + e.getLocalizedMessage() + ".");
            }
        }
        return database;
    }
}
