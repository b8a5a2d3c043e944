/*
 * Jersey client filter that passes each request down the chain, then turns any response with
 * status 400 or above into a BigdataResponseException.
 */
package com.tibco.plugin.hadoop;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.filter.ClientFilter;

public class ResponseErrorFilter extends ClientFilter {

    @Override
    public ClientResponse handle(ClientRequest request) throws ClientHandlerException {
        ClientResponse response = getNext().handle(request);
        
        // error statuses are turned into an exception carrying status and body
        if(response.getStatus() >= 400) {
            // Message format is status, "#@_#", then the body read as a String, e.g. "404#@_#not
            // found".
            throw new BigdataResponseException(response.getStatus() + "#@_#" + response.getEntity(String.class));
        }
        return response;
    }
    
}
