package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.filter.ClientFilter;

/**
 * A Jersey client filter that changes a request in place when needAdapt accepts it, then always
 * passes the request to the next filter and returns that filter's response.
 */
public abstract class RESTReqeustAdaptor extends ClientFilter{

	@Override
	public ClientResponse handle(ClientRequest request)
			throws ClientHandlerException {
		if(needAdapt(request)){
			doAdapt(request);
		}
		return getNext().handle(request);
	}

	protected abstract void doAdapt(ClientRequest request);
	
	
	protected abstract boolean needAdapt(ClientRequest request);
}
