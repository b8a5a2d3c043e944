/*
 * Builds Templeton DDL database requests against the configured host and returns the raw Jersey
 * ClientResponse for the caller to read. Each method assembles a full URL from the host, the
 * database path, an optional database name and a query string that always starts with user.name.
 * It then creates a fresh HcatalogClient carrying the connection and its Kerberos parameter.
 * Listing and lookup go through sendRequest, create issues a PUT with a JSON body, and delete
 * issues a DELETE, both through the client's builder.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.client.HcatalogClient;

import javax.ws.rs.core.MediaType;

public class HcatalogDBOperation extends HcatalogOperation {

    public static final String TEMPLETION_DATABASE = "/templeton/v1/ddl/database";
    public static final String QUESTION_MARK = "?";
    public static final String USERNAME = "user.name";

    /**
     * Holds the same configuration object passed to the base constructor, shadowing the base
     * class's protected field of the same name.
     */
    private HcatalogConnectionConfigration connection;

    public HcatalogDBOperation(HcatalogConnectionConfigration connection) {
        super(connection);
        this.connection = connection;
    }

    public ClientResponse getAllDBs(String filter) throws Exception {
        // Example: filter a* and user hive give
        // <host>/templeton/v1/ddl/database?user.name=hive&like=a*, with the filter appended
        // exactly as given.
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_DATABASE + QUESTION_MARK + USERNAME + "=" + connection.getUserName() + "&" + "like" + "=" + filter, connection, connection.getHadoopKerberosParamter());
        return client.sendRequest(MediaType.APPLICATION_JSON_TYPE, connection);
    }

    public ClientResponse getDB(String dbname) throws Exception {
        // format=extended is always added, so the lookup asks for the extended description of the
        // named database.
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_DATABASE + "/" + dbname + QUESTION_MARK + USERNAME + "=" + connection.getUserName() + "&" + "format" + "=" + "extended", connection, connection.getHadoopKerberosParamter());
        return client.sendRequest(MediaType.APPLICATION_JSON_TYPE, connection);
    }

    public ClientResponse createDB(String dbname, String dbJsondata) throws Exception {
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_DATABASE + "/" + dbname + QUESTION_MARK + USERNAME + "=" + connection.getUserName(), connection, connection.getHadoopKerberosParamter());
        WebResource.Builder builder = client.getBuilder(MediaType.APPLICATION_JSON_TYPE, connection);
        // The JSON text is sent unchanged as the PUT body to the path of the database named by
        // dbname.
        return builder.type(MediaType.APPLICATION_JSON_TYPE).put(ClientResponse.class, dbJsondata);
    }

    public ClientResponse deleteDB(String db, String filter) throws Exception {
        HcatalogClient client = new HcatalogClient(connection.getHostUrl() + TEMPLETION_DATABASE + "/" + db + QUESTION_MARK + USERNAME + "=" + connection.getUserName(), connection, connection.getHadoopKerberosParamter());
        return client.getBuilder(MediaType.APPLICATION_JSON_TYPE, connection).delete(ClientResponse.class);
    }


}
