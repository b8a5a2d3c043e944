/*
 * Plugs a custom connector into Jersey's Apache connector provider: each connector it hands out is
 * a RestJSONConnector built from the client and its runtime configuration.
 */
package com.tibco.bw.palette.restjson.runtime.connector;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.Configuration;

import org.glassfish.jersey.apache.connector.ApacheConnectorProvider;
import org.glassfish.jersey.client.spi.Connector;

/**
 * Return <code>Connector</code> implemented on the top of Apache connector.
 *
 */

public class RestJSONConnectorProvider extends ApacheConnectorProvider {

	@Override
    public Connector getConnector(Client client, Configuration runtimeConfig) {
		
		return new RestJSONConnector(client,runtimeConfig);
    }
	
}
