/*
 * Submits Hive jobs to the Templeton hive endpoint, either as inline query text (execute) or as a
 * script file path (executeFile). Both methods build the same form: the source field, user.name,
 * one define field per map entry and an optional statusdir. They then POST the form with JSON
 * accepted and return the response body as a String.
 */
package com.tibco.hadoop.rest.hcatalog.operation;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.representation.Form;
import com.tibco.hadoop.rest.client.HcatalogClient;
import com.tibco.plugin.hadoop.Utils;
import com.tibco.plugin.hadoop.connection.HcatalogConnectionConfigration;

import java.util.Iterator;
import java.util.Map;

import javax.ws.rs.core.MediaType;

public class HcatalogHiveOperation extends HcatalogOperation{

	public static final String TEMPLETION_HIVE = "/templeton/v1/hive";//execute job
	
	private HcatalogConnectionConfigration connection;
	
	public HcatalogHiveOperation(HcatalogConnectionConfigration connection) {
		super(connection.getHostUrl());
		this.connection = connection;
	}

	// Parameters are sent as a form-encoded POST body
	public String execute(String pigScript,Map<String,String>defines,String statusdir) throws Exception {
		
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_HIVE);
		
		Form param = new Form();
		param.add("execute", pigScript);
		param.add("user.name",connection.getUserName());
		// A null or empty map adds no define fields. Otherwise each entry becomes one repeated
		// field, so {a=1, b=2} gives define=a=1 and define=b=2 in the map's iteration order.
		if(defines != null && defines.size() > 0){
			Iterator<String> mapIter = defines.keySet().iterator();
			while(mapIter.hasNext()){
				String key = mapIter.next();
				param.add("define",key + "=" + defines.get(key));
			}
		}
		// statusdir is sent only when Utils.isNotEmpty accepts it.
		if(Utils.isNotEmpty(statusdir))
			param.add("statusdir",statusdir);
		
		ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE,"POST",param);
		// getEntity reads the whole body as text, and the JSON is not parsed here.
		return response.getEntity(String.class);
	}

	public String executeFile(String pigFilePath,Map<String,String>defines,String statusdir) throws Exception {
		
		HcatalogClient client = new HcatalogClient(connection.getHostUrl()
				+ TEMPLETION_HIVE
				);
		Form param = new Form();
		// This is the only field that differs from execute: the path goes in file instead of
		// execute.
		param.add("file", pigFilePath);
		param.add("user.name",connection.getUserName());
		
		if(defines != null && defines.size() > 0){
			Iterator<String> mapIter = defines.keySet().iterator();
			while(mapIter.hasNext()){
				String key = mapIter.next();
				param.add("define",key + "=" + defines.get(key));
			}
		}
		if(Utils.isNotEmpty(statusdir))
			param.add("statusdir",statusdir);
		
		ClientResponse response = client.sendRequestWith(MediaType.APPLICATION_JSON_TYPE,"POST",param);
		
		return response.getEntity(String.class);
	}
}
