/*
 * Wraps a Jersey Client around one fixed request URL, which the caller supplies with its query
 * string already attached. Every send method goes through getBuilder. getBuilder opens a
 * WebResource on that URL and sets the Accept header. The send method then sets Content-Type and
 * issues the HTTP method with a Form body; the one-argument sendRequest instead issues a GET with
 * no body. Filters added in the constructor apply to every request made through the instance.
 */
package com.tibco.hadoop.rest.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.LoggingFilter;
import com.sun.jersey.api.representation.Form;
import com.tibco.plugin.hadoop.LogUtil;
import com.tibco.plugin.hadoop.ResponseErrorFilter;

import javax.ws.rs.core.MediaType;

public class HcatalogClient extends Client {
	private String url;

	public HcatalogClient(String url) {
		this.url = url;
		if (LogUtil.isDebugOn()) {
			this.addFilter(new LoggingFilter());
		}
		// ResponseErrorFilter is added on every client, while LoggingFilter is added only when
		// LogUtil reports debug on.
		this.addFilter(new ResponseErrorFilter());
	}

	public WebResource getWebResource(String url) {
		return this.resource(url);
	}

	public ClientResponse sendRequest(MediaType mediaType, String method,
			Form params) {
		WebResource.Builder builder = getBuilder(mediaType);
		return builder.type(mediaType).method(method, ClientResponse.class,
				params);
	}

	public ClientResponse sendRequests(MediaType mediaType, String method,
			Form params) {
		WebResource.Builder builder = getBuilder(mediaType);

		return builder.type(mediaType).method(method, ClientResponse.class,
				params);
	}

	public ClientResponse sendRequest(MediaType mediaType) {
		WebResource.Builder builder = getBuilder(mediaType);
		return builder.type(mediaType).method("GET", ClientResponse.class,
				null);
	}

	public WebResource.Builder getBuilder(MediaType type) {
		WebResource resource = getWebResource(url);
		WebResource.Builder builder = resource.accept(type);
		return builder;
	}

	public ClientResponse sendRequestWith(MediaType type, String method,
			Form params) {
		WebResource.Builder builder = getBuilder(type);
		// Content-Type here is always form-urlencoded and the type argument only sets Accept, so
		// the Form goes out as URL-encoded fields.
		return builder.type("application/x-www-form-urlencoded").method(method,
				ClientResponse.class, params);
	}
}
