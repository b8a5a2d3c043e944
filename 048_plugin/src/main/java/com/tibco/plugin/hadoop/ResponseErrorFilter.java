/*
 * A Jersey client filter that turns each response with status 400 or higher into a
 * BigdataResponseException and returns every other response unchanged.
 */
package com.tibco.plugin.hadoop;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.filter.ClientFilter;


public class ResponseErrorFilter extends ClientFilter{

	@Override
	public ClientResponse handle(ClientRequest clientrequest)
			throws ClientHandlerException {
		ClientResponse cr = getNext().handle(clientrequest);
		if(cr.getStatus()>=400){
			if(cr.getHeaders().containsKey("oozie-error-message")){
				String errmsg = cr.getHeaders().get("oozie-error-message").get(0);
				// The message is the status, the #@_# separator, the header text, a newline, then
				// the body; status 500 with header h and body b gives 500#@_#h, a newline, then b.
				throw new BigdataResponseException(cr.getStatus()+"#@_#"+errmsg+"\n"+cr.getEntity(String.class));
			}
			
			throw new BigdataResponseException(cr.getStatus() + "#@_#" +cr.getEntity(String.class));
		}
		return cr;
	}

}
