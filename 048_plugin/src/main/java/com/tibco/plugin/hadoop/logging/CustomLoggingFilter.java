package com.tibco.plugin.hadoop.logging;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.filter.ClientFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Prints each request line and response status to a stream. With logEntity the response body
 * is printed too and put back for the caller; without it bodies, such as tokens, stay unprinted.
 */
public class CustomLoggingFilter extends ClientFilter {

	private PrintStream out;
	private boolean logEntity;

	public CustomLoggingFilter(PrintStream out, boolean logEntity) {
		this.out = out;
		this.logEntity = logEntity;
	}

	@Override
	public ClientResponse handle(ClientRequest request) throws ClientHandlerException {
		// Printed before the call, so the request shows even if the call throws.
		out.println("> " + request.getMethod() + " " + request.getURI());
		ClientResponse response = getNext().handle(request);
		out.println("< " + response.getStatus() + " " + request.getURI());
		if (logEntity && response.hasEntity()) {
			try {
				InputStream in = response.getEntityInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Reads the whole body into memory; read returns -1 at end of stream.
				for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
					body.write(buf, 0, n);
				}
				in.close();
				out.println(body.toString("UTF-8"));
				// The stream was consumed above. Without this copy the caller would get an empty
				// body.
				response.setEntityInputStream(new ByteArrayInputStream(body.toByteArray()));
			} catch (Exception e) {
				// Read failures surface as ClientHandlerException, the type handle may throw.
				throw new ClientHandlerException(e);
			}
		}
		return response;
	}

}
