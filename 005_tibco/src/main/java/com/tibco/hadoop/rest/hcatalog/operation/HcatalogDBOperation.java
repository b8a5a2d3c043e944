/*
 * Issues database DDL calls against the Templeton endpoint of the connection's host. Each method
 * builds a fresh HcatalogClient whose URL already holds the path, the database name and the
 * user.name query, so that client serves only one request. Listing and describing use GET,
 * creating uses PUT with a JSON body, and deleting uses DELETE. Each method returns the raw
 * ClientResponse and leaves status checks and body reading to the caller.
 */
package com.tibco.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.tibco.hadoop.rest.client.HcatalogClient;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;

import javax.ws.rs.core.MediaType;

public class HcatalogDBOperation extends HcatalogOperation{

	public static final String TEMPLETION_DATABASE = "/templeton/v1/ddl/database";
	public static final String QUESTION_MARK = "?";
	public static final String USERNAME = "user.name";
	
	private HcatalogConnectionConfigration connection;
	
	public HcatalogDBOperation(HcatalogConnectionConfigration connection) {
		super(connection.getHostUrl());
		this.connection = connection;
	}

	public ClientResponse getAllDBs(String filter) throws Exception {
		
		// Example: host H, user u and filter a* give
		// H/templeton/v1/ddl/database?user.name=u&like=a*, with every value concatenated as given.
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_DATABASE
				+ QUESTION_MARK + USERNAME + "=" + connection.getUserName() + "&" + "like"
				+ "=" + filter + "");
		ClientResponse response = client.sendRequest(MediaType.APPLICATION_JSON_TYPE);
		return response;
	}

	public ClientResponse getDB(String dbname) throws Exception {
		
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_DATABASE
				+ "/" + dbname 
				+ QUESTION_MARK + USERNAME + "=" + this.connection.getUserName()
				+"&"+"format"+"=" + "extended");
		ClientResponse response = client.sendRequest(MediaType.APPLICATION_JSON_TYPE);
		return response;
	}
	public ClientResponse createDB(String dbname,String dbJsondata) throws Exception {
		
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_DATABASE
				+ "/" + dbname 
				+ QUESTION_MARK + USERNAME + "=" + this.connection.getUserName() + ""
				);
		WebResource.Builder builder = client.getBuilder(MediaType.APPLICATION_JSON_TYPE);
		// getBuilder sets Accept to JSON, type sets Content-Type to JSON, and the dbJsondata
		// string is sent unchanged as the PUT body.
		return builder.type(MediaType.APPLICATION_JSON_TYPE).put(ClientResponse.class,dbJsondata);
	}

	/**
	 * The filter argument is not used; this sends a DELETE for the named database.
	 */
	public ClientResponse deleteDB(String db,String filter) throws Exception {
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_DATABASE
				+ "/" + db
				+ QUESTION_MARK + USERNAME + "=" + this.connection.getUserName() + "");
		WebResource.Builder builder = client.getBuilder(MediaType.APPLICATION_JSON_TYPE);
		return builder.delete(ClientResponse.class);
	}
	
}
