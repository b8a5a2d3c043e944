/*
 * Exercises WebHCat database DDL endpoints with a Jersey client from a main method and prints the
 * raw server replies; the helper methods build requests that accept JSON and send form or JSON
 * bodies.
 */
package com.tibco.plugin.hadoop.rest;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.WebResource.Builder;
import com.sun.jersey.api.client.filter.LoggingFilter;
import com.sun.jersey.api.representation.Form;
import com.tibco.plugin.hadoop.rest.client.HcatalogClient;

import javax.ws.rs.core.MediaType;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class HCatalogDatabaseTest {
	
	/**
	 * Creates the client through HcatalogClient and adds a LoggingFilter so each request and
	 * response is logged; it then lists all databases and fetches one named "dbname", printing the
	 * stack trace of any exception.
	 */
	public static void main(String[] args) {
		try {
			Client client = HcatalogClient.create();
			client.addFilter(new LoggingFilter());

			getALLDatabase(client);
			getDatabases(client, "dbname");

		} catch (Exception e) {

			e.printStackTrace();

		}

	}
	
	/**
	 * The like=* query matches every database; the reply is parsed as JSON and its databases field
	 * is printed, so a reply that is not JSON raises JSONException.
	 */
	public static void getALLDatabase(Client client) throws JSONException{
		WebResource webResourceGetAllDatabases = client
				.resource("http://192.168.229.128:50111/templeton/v1/ddl/database?user.name=sanbox&like=*");
		ClientResponse response = null;
		response = sendRequest(webResourceGetAllDatabases,MediaType.APPLICATION_JSON_TYPE);
		String output = response.getEntity(String.class);
		System.out.println(output);
		JSONObject databaseJson = new JSONObject(output);		
		System.out.println(databaseJson.get("databases"));
	}
	
	/**
	 * The database name is concatenated into the path without encoding, so it must already be
	 * URL-safe.
	 */
	public static void getDatabases(Client client,String dbName){
		WebResource webResourceGetAllDatabases = client
				.resource("http://192.168.229.128:50111/templeton/v1/ddl/database/"+dbName+"?user.name=sanbox");
		ClientResponse response = null;
		response = sendRequest(webResourceGetAllDatabases,MediaType.APPLICATION_JSON_TYPE);
		printOutput(response);		
	}
	
	public static void createDatabase(Client client,String dbName){
		WebResource webResourceGetAllDatabases = client
				.resource("http://192.168.229.128:50111/templeton/v1/ddl/database/"+dbName+"?user.name=sandbox");
		Form params = new Form();			
		params.add("comment", "{\"comments\":\"this is demodb\"}");
		params.add("location", "hdfs://sanbox:8020/user/hive/demo_warehouse");
		Builder builder = getBuilder(webResourceGetAllDatabases,
				MediaType.APPLICATION_JSON_TYPE);
		
		// Sends a PUT with a JSON body literal holding comment, location and properties, and
		// prints the reply as a string; Jersey throws UniformInterfaceException when the status is
		// 300 or above.
		String output1 = builder.type(MediaType.APPLICATION_JSON_TYPE).put(String.class,"{ \"comment\":\"Hello there\",\"location\":\"hdfs://sandbox:8020/user/hive/my_warehouse\",\"properties\":{\"a\":\"b\"}}");
		System.out.println(output1);
		
	}

	/**
	 * Reads the whole body as a string, which consumes the response entity.
	 */
	public static void printOutput(ClientResponse response){
		System.out.println("Output from Server .... \n");
		String output = response.getEntity(String.class);
		System.out.println(output);
		System.out.println("================================");
		
	}
	public static ClientResponse sendRequest(WebResource webResource,MediaType mediaType,String method,Form params){

		ClientResponse response = null;
		Builder builder = getBuilder(webResource,
				MediaType.APPLICATION_JSON_TYPE);

		// The body is sent form-urlencoded while Accept is JSON; method names the HTTP verb, for
		// example "POST".
		response = builder.type("application/x-www-form-urlencoded").method(method,
				ClientResponse.class,params);
		
		return response;
	}
	
	/**
	 * Uses mediaType both as the Accept header and as the Content-Type of the form body.
	 */
	public static ClientResponse sendRequests(WebResource webResource,	MediaType mediaType,String method,Form params){
		
		ClientResponse response = null;
		Builder builder = getBuilder(webResource,
				mediaType);

		response = builder.type(mediaType).method(method,
				ClientResponse.class,params);
		
		return response;
	}
	
		
	public static ClientResponse sendRequest(WebResource webResource,	MediaType mediaType){
		
		ClientResponse response = null;
		Builder builder = getBuilder(webResource,
				MediaType.APPLICATION_JSON_TYPE);

		// A GET with a null entity, so no request body is sent.
		response = builder.type("application/x-www-form-urlencoded").method("GET",
				ClientResponse.class,null);
		
		return response;
	}

	public static Builder getBuilder(WebResource webResource,
			MediaType type) {
		Builder builder = null;
		// Only sets the Accept header; each caller sets Content-Type itself.
		builder = webResource.accept(type);
		return builder;

	}
	
	
	
}
