// Stand-in for the host engine's API: an XA resource registered with the transaction manager for recovery, by name.
package com.tibco.pe.plugin.transaction;

public class BWXARegistration {
    public static final int JMS_TYPE = 1;
    public static final int JDBC_TYPE = 2;
    public static final int OTHER_TYPE = 3;

    private final String name;
    private final BWXAResource resource;
    private final Object key;
    private final int type;

    public BWXARegistration(String name, BWXAResource resource, Object key, int type) {
        this.name = name;
        this.resource = resource;
        this.key = key;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public BWXAResource getResource() {
        return resource;
    }

    public Object getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public BWXAResource getXares() {
        return resource;
    }

    /** The resource's connection information (a JMS registration's connection key). */
    public Object getConnectionInfo() {
        return key;
    }

    /** A JDBC registration's XA data source; none is registered here. */
    public Object getXaDataSource() {
        return null;
    }

    public Object getXaConnection() {
        return null;
    }
}
