/*
 * A Jersey client connector that passes every call, synchronous or asynchronous, on to a connector
 * made by ApacheConnectorProvider. The delegate is built once in the constructor from the client
 * and the runtime configuration, so the provider reads the properties set on them only at that
 * point. getName and close are forwarded unchanged.
 */
package com.tibco.bw.palette.restjson.runtime.connector;

import java.util.concurrent.Future;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.Configuration;

import org.glassfish.jersey.apache.connector.ApacheConnectorProvider;
import org.glassfish.jersey.client.ClientRequest;
import org.glassfish.jersey.client.ClientResponse;
import org.glassfish.jersey.client.spi.AsyncConnectorCallback;
import org.glassfish.jersey.client.spi.Connector;

/**
 * The connector of the REST/JSON palette: the Apache connector, configured from the client's
 * properties (connection manager, credentials, proxy, request config).
 */
public class RestJSONConnector implements Connector {

	/**
	 * Does the actual work; this class adds no behaviour of its own around it.
	 */
	private final Connector connector;

	public RestJSONConnector(Client client, Configuration runtimeConfig) {
		// The delegate is created here, so each RestJSONConnector owns one Apache connector, and
		// close releases it.
		this.connector = new ApacheConnectorProvider().getConnector(client, runtimeConfig);
	}

	@Override
	public ClientResponse apply(ClientRequest request) {
		return connector.apply(request);
	}

	@Override
	public Future<?> apply(ClientRequest request, AsyncConnectorCallback callback) {
		return connector.apply(request, callback);
	}

	@Override
	public String getName() {
		return connector.getName();
	}

	@Override
	public void close() {
		connector.close();
	}
}
