/*
 * Reads job state from the Templeton queue endpoint with GETs that carry the connection's
 * user.name. Each call builds a one-off HcatalogClient for the full URL and returns the response
 * body as an unparsed String.
 */
package com.tibco.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.tibco.hadoop.rest.client.HcatalogClient;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;

import javax.ws.rs.core.MediaType;

public class HcatalogJobOperation extends HcatalogOperation {

	public static final String TEMPLETION_QUEUE = "/templeton/v1/queue";
	private HcatalogConnectionConfigration connection;

	public HcatalogJobOperation(HcatalogConnectionConfigration connection) {
		super(connection.getHostUrl());
		this.connection = connection;
	}

	// The parameters are not used; lists the queue of the connection user
	public String getAllQueues(String pigScript, String arg, String statusdir,
			String files) throws Exception {
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_QUEUE + "?user.name=" + this.connection.getUserName() + "" );
		ClientResponse response = client.sendRequest(MediaType.APPLICATION_JSON_TYPE);
		return response.getEntity(String.class);
	}

	/**
	 * /queue/:jobid
	 */
	public String getJob(String jobId) throws Exception {
		// Example: jobId job_1 and user u give H/templeton/v1/queue/job_1?user.name=u, where H is
		// the host URL and the id is inserted as given.
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_QUEUE + "/"+ jobId + "?user.name="+connection.getUserName()+"");
				
		ClientResponse response = client.sendRequest(MediaType.APPLICATION_JSON_TYPE);
		return response.getEntity(String.class);
	}

}
