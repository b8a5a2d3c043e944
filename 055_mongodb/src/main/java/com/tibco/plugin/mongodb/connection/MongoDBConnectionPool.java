package com.tibco.plugin.mongodb.connection;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoClientURI;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.mongodb.util.StringUtils;

import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared MongoClient per connection key, counted by its users. Callers are expected to hold
 * the manager's per-key lock; client is not volatile and the check-then-create is not atomic by
 * itself.
 */
public class MongoDBConnectionPool {

    // MongoDB driver will automatically retry requests if cannot connect to MongoDB.
    public final static String AUTO_CONNECT_RETRY
            = "bw.plugin.mongodb.connection.autoconnectretry";
    // If auto-connect is true, the duration specifies the max time the driver will try to reconnect to MongoDB
    public final static String MAX_AUTO_CONNECT_RETRY_TIME
            = "bw.plugin.mongodb.connection.maxautoconnectretrytime";
    /**
     * These properties are cached for the connection pool in case they are
     * checked and the connection pool has not yet been created.
     */
    private final MongoDBConnectionInfo connectionDescriptor;
    private final MongoClientOptions.Builder options;
    /**
     * The number of clients using the Mongo DB Connection. When the
     * connection is no longer being used, the count will be zero, and the
     * connection will be closed.
     */
    private final AtomicInteger usageCount = new AtomicInteger(0);
    private MongoClient client = null;
    private String description;

    public MongoDBConnectionPool(MongoDBConnectionInfo connectionDescriptor,
                                 String description) {
        this.connectionDescriptor = connectionDescriptor;
        this.description = description;
        // The builder takes the description here and is used as the base options when the URL is
        // parsed.
        this.options = MongoClientOptions.builder();
        options.description(description);
    }

    /**
     * Open the shared connection to mongodb, ensuring the connection is
     * established. Increment the number of users of the shared connection.
     *
     * @param context the activity context
     * @return the connection
     * @throws UnknownHostException if cant connect to hosts
     */
    public MongoClient openConnection(ActivityContext context)
            throws UnknownHostException {
        establishConnectionIfNeeded(context);
        // The count goes up only after the client is established, so a failed connect leaves it
        // unchanged.
        int currentCount = usageCount.incrementAndGet();
        LogUtil.debug("BW-MONGODB-100018",
                new String[]{String.valueOf(currentCount)});
        return client;
    }

    /**
     * Used when you need to recover your connection.
     *
     * @return the connection
     * @throws UnknownHostException
     */
    public MongoClient recoverConnection() throws UnknownHostException {
        // Rebuilds the client without counting a new user; the count is reset to zero if a new
        // client has to be made.
        establishConnectionIfNeeded(null);
        return client;
    }

    /**
     * Establish the connection if it is not yet open.
     *
     * @param context
     * @throws UnknownHostException
     */
    private void establishConnectionIfNeeded(ActivityContext context)
            throws UnknownHostException {
        if (client == null) {
            // Runs only while no client exists; an open client is returned unchanged.
            LogUtil.debug("BW-MONGODB-100019", new String[]{urlWithoutCredentials()});

            MongoClientURI clientURI = new MongoClientURI(connectionDescriptor.getURL(), this.options);
            List<ServerAddress> serverList = new LinkedList<ServerAddress>();
            LogUtil.debug("BW-MONGODB-100020",
                    new String[]{clientURI.getHosts().toString()});
            // Each host string from the URL becomes its own server address.
            for (String host : clientURI.getHosts()) {
                serverList.add(new ServerAddress(host));
            }

            List<MongoCredential> credentials = new LinkedList<MongoCredential>();
            // A user name in the URL becomes the URL's credential, with its mechanism and auth source;
            // credentials from the connection form follow it.
            if (!StringUtils.isEmpty(clientURI.getUsername())) {
                // add credential from connection URL
                credentials.add(clientURI.getCredentials());
            }

            // add credentials from connection UI
            credentials.addAll(connectionDescriptor.getCredentials());

            client = new MongoClient(serverList, credentials, clientURI.getOptions());
            // A new client starts with no users; openConnection adds the caller right after.
            usageCount.set(0);
        }
    }

    /**
     * Release the connection, and close it if there are no further users.
     * <p>
     * This must be called by a user of the MongoDBConnection.
     * <p>
     * The connection is closed when the last user of the
     * connection releases it.
     *
     * @param context the activity context
     * @return true if connection closed
     */
    public boolean releaseConnection(ActivityContext context) {
        // After two opens, the first release gives 1 and keeps the client, and the second gives 0
        // and closes it. Extra releases give negative counts, which never close.
        int currentCount = usageCount.decrementAndGet();
        LogUtil.debug("BW-MONGODB-100018",
                new String[]{String.valueOf(currentCount)});
        boolean closed = false;
        if (currentCount == 0) {
            // Released last hold on the connection, so close it.
            close(context);
            closed = true;
        }
        return closed;
    }

    /**
     * Close the connection and free the MongoClient instance reference.
     *
     * @param context the activity context
     */
    public void close(ActivityContext context) {
        // Safe to call twice: the second call sees a null client and does nothing.
        if (client != null) {
            LogUtil.debug("BW-MONGODB-100023", new String[]{urlWithoutCredentials()});
            client.close();
            client = null;
            // Just in case.
            usageCount.set(0);
        }
    }

    /**
     * @return The connection URL for the log, its user name and password left out.
     */
    private String urlWithoutCredentials() {
        return connectionDescriptor.getURL().replaceAll("://[^@/]*@", "://");
    }

    /**
     * @return The descriptor for the connection.
     */
    public MongoDBConnectionInfo getConnectionDescriptor() {
        return connectionDescriptor;
    }

}
