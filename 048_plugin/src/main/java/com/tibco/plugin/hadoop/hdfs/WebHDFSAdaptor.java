package com.tibco.plugin.hadoop.hdfs;

import com.sun.jersey.api.client.ClientRequest;

/**
 * Turns off Jersey redirect following for a request whose Expect header is "100-continue" or whose
 * Follow-redirect header is "false".
 */
public class WebHDFSAdaptor extends RESTReqeustAdaptor {

	@Override
	protected boolean needAdapt(ClientRequest request) {
		Object expectObj = request.getHeaders().getFirst("Expect");
		if (expectObj != null){
			if ("100-continue".equals(expectObj.toString().trim())) {
				return true;
			}
		}
		
		Object expectJDK17Obj = request.getHeaders().getFirst("Follow-redirect");
		if (expectJDK17Obj != null){
			if ("false".equals(expectJDK17Obj.toString().trim())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void doAdapt(ClientRequest request) {
		// Sets the property on this request only, after needAdapt has accepted it.
		request.getProperties().put("com.sun.jersey.client.property.followRedirects", false);
	}

}
