// Stand-in for the host engine's API: the HTTP Client shared resource handed to REST activities.
package com.tibco.bw.sharedresource.http.client.runtime;

import java.util.Properties;

import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Built from the resource's properties (see HTTPClientConfiguration); it owns one pooled
 * connection manager that the clients share.
 */
public class HTTPClientDriverFactory {

	private final HTTPClientConfiguration configuration;
	private final HttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();

	public HTTPClientDriverFactory(Properties props) {
		this.configuration = new HTTPClientConfiguration(props);
	}

	public HTTPClientConfiguration getClientConfiguration() {
		return configuration;
	}

	public HttpClientConnectionManager getHttpComponentsConnectionManager() {
		return connectionManager;
	}
}
