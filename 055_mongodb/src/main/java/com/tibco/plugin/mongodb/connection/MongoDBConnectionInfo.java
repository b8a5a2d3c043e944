package com.tibco.plugin.mongodb.connection;

import com.mongodb.MongoCredential;
import com.tibco.plugin.mongodb.util.PluginUtils;

import java.util.List;

/**
 * Immutable holder of the settings used to open a pool; the credential list is kept as passed in,
 * not copied.
 */
public class MongoDBConnectionInfo {

    /**
     * MongoDB URL. Examples: mongodb://localhost/ Connect to a local instance
     * of MongoDB running on the default port mongodb://server_1:27017/ Connect
     * to a MongoDB instance running on server_1 and bind to the default port
     * mongodb://server_1:27017,server_2:27017/ Connect to a replica set
     * consisting of multiple instances of MongoDB mongodb://user:password@
     * server_1/drivers Connect to a MongoDB instance running on server_1 and
     * bind to the default port using the given username and password
     */
    private final String url;
    private final String defaultDatabaseName;
    private final List<MongoCredential> credentials;

    public MongoDBConnectionInfo(String url,
                                 String defaultDatabaseName,
                                 List<MongoCredential> credentials) {
        this.url = url;
        this.defaultDatabaseName = defaultDatabaseName;
        this.credentials = credentials;
    }

    public String getURL() {
        return url;
    }

    public String getDefaultDatabaseName() {
        return defaultDatabaseName;
    }

    public List<MongoCredential> getCredentials() {
        return credentials;
    }

    @Override
    public String toString() {
        // Credentials are formatted by PluginUtils rather than printed directly.
        return "URL: " + url + ", defaultDatabaseName: " + defaultDatabaseName + ", credentials: "
                + PluginUtils.credentialsToString(credentials);
    }
}
