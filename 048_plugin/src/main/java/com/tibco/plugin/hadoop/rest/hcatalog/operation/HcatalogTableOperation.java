/*
 * Issues table requests against the /templeton/v1/ddl/database REST path for the database named in
 * the stored connection configuration. Each method concatenates the host URL, database name, table
 * path and a user.name query parameter into one URL. It then builds a fresh HcatalogClient from
 * that URL, the configuration and its Kerberos parameter, and returns the raw ClientResponse.
 * Reads go through sendRequest and accept JSON; create sends a PUT with a JSON body, and delete
 * sends a DELETE through the client's builder.
 */
package com.tibco.plugin.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;
import com.tibco.plugin.hadoop.rest.client.HcatalogClient;

import javax.ws.rs.core.MediaType;

public class HcatalogTableOperation extends HcatalogOperation {
	
	public static final String TEMPLETION_DATABASE="/templeton/v1/ddl/database";
	public static final String QUESTION_MARK="?";
	public static final String USERNAME="user.name";
	

	/**
	 * The same object is handed to the superclass; it is kept here so every URL is built from its
	 * host, database and user name.
	 */
	private HcatalogConnectionConfigration connection;

	public HcatalogTableOperation(HcatalogConnectionConfigration hadoopConfigration) {
		super(hadoopConfigration);
		connection = hadoopConfigration;

	}

	
	@SuppressWarnings("unchecked")
	public ClientResponse getAllTables(String filter) throws Exception {

		// With host h, database sales, user hive and filter ord*, the URL becomes
		// h/templeton/v1/ddl/database/sales/table?user.name=hive&like=ord*, with the filter
		// appended exactly as given.
		HcatalogClient client = new HcatalogClient(connection
				.getHostUrl()
				+ TEMPLETION_DATABASE
				+ "/"
				+ connection.getDatabase().getName()
				+ "/table"
				+ QUESTION_MARK 
				+ USERNAME + "=" + connection.getUserName()
				+ "&like=" + filter,connection,connection.getHadoopKerberosParamter());

		return client.sendRequest(MediaType.APPLICATION_JSON_TYPE,connection);
	}

	
	@SuppressWarnings("unchecked")
	public ClientResponse getTable(String tableName) throws Exception {

		// Same path shape as the listing, with the table name as an extra segment and
		// format=extended added after user.name.
		HcatalogClient client = new HcatalogClient(connection
				.getHostUrl()
				+ TEMPLETION_DATABASE
				+ "/"
				+ connection.getDatabase().getName()
				+ "/table/"
				+ tableName
				+ QUESTION_MARK
				+ USERNAME
				+ "="
				+ connection.getUserName()
				+ "&format=extended",connection,connection.getHadoopKerberosParamter());

		return client.sendRequest(MediaType.APPLICATION_JSON_TYPE,connection);
	}
	
	

	
	@SuppressWarnings("unchecked")
	public ClientResponse createTable(String tableName,String dbJsondata) throws Exception {

		HcatalogClient client = new HcatalogClient(connection
				.getHostUrl()
				+ TEMPLETION_DATABASE
				+ "/"
				+ connection.getDatabase().getName()
				+ "/table/"
				+tableName
				+ QUESTION_MARK
				+ USERNAME
				+ "="
				+ connection.getUserName(),connection,connection.getHadoopKerberosParamter());
		
		// The builder accepts JSON, and type() additionally marks the PUT body dbJsondata as JSON
		// before it is sent.
		WebResource.Builder builder = client.getBuilder(MediaType.APPLICATION_JSON_TYPE,connection);

		return (builder.type(MediaType.APPLICATION_JSON_TYPE)).put(ClientResponse.class, dbJsondata);
	}
	
	
	@SuppressWarnings("unchecked")
	public ClientResponse deleteTable(String db,String filter) throws Exception {

		// The db argument fills the table segment of the path, while the database segment still
		// comes from the connection.
		HcatalogClient client = new HcatalogClient(connection
				.getHostUrl()
				+ TEMPLETION_DATABASE
				+ "/"
				+ connection.getDatabase().getName()
				+ "/table/"
				+ db
				+ QUESTION_MARK
				+ USERNAME
				+ "="
				+connection.getUserName(),connection,connection.getHadoopKerberosParamter());
		

		return client.getBuilder(MediaType.APPLICATION_JSON_TYPE,connection).delete(ClientResponse.class);
	}
	
	
	public ClientResponse getTableProperties(String tableName) throws Exception {

		// Same table URL as getTable, with /property appended before the query string and without
		// format=extended.
		HcatalogClient client = new HcatalogClient(connection
				.getHostUrl()
				+ TEMPLETION_DATABASE
				+ "/"
				+ connection.getDatabase().getName()
				+ "/table/"
				+ tableName
				+ "/property"
				+ QUESTION_MARK
				+ USERNAME
				+ "="
				+ connection.getUserName(),connection,connection.getHadoopKerberosParamter());

		return client.sendRequest(MediaType.APPLICATION_JSON_TYPE,connection);
	}
  
	
	
}
