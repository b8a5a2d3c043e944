/*
 * Provides the common base for the Templeton operation classes. It stores the connection
 * configuration and offers status and version lookups that every subclass inherits. Both lookups
 * build the URL from the host, a fixed templeton/v1 path and user.name, send it through a new
 * HcatalogClient, and return the body as a string.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.client.HcatalogClient;

import javax.ws.rs.core.MediaType;

public abstract  class HcatalogOperation {

    protected HcatalogConnectionConfigration connection;

    public HcatalogOperation(HcatalogConnectionConfigration connection) {
        this.connection = connection;
    }



    public String getStatus() throws Exception {
        // Example: user hive gives <host>/templeton/v1/status?user.name=hive.
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + "/" + "templeton/v1/status?user.name=" + connection.getUserName() , connection, connection.getHadoopKerberosParamter());
        ClientResponse response = client.sendRequest(MediaType.APPLICATION_JSON_TYPE, connection);
        return response.getEntity(String.class);
    }


    public String getVersion() throws Exception {
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + "/" + "templeton/v1/version?user.name=" + connection.getUserName() , connection, connection.getHadoopKerberosParamter());
        ClientResponse response = client.sendRequest(MediaType.APPLICATION_JSON_TYPE, connection);
        return response.getEntity(String.class);
    }


}
