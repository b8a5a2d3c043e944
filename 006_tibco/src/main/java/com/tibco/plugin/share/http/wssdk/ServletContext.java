/*
 * Transport context for one HTTP exchange, built from the request, the response, a driver and a
 * map of header fields. The request URL is built on first use from the request's scheme, server
 * name, port and URI, then cached. The SOAP action is read from the field map, with the header
 * used depending on the content type. The connection-close flag, the service-resource flag and the
 * entity store are plain settable state, holding no value until a caller sets them.
 */
package com.tibco.plugin.share.http.wssdk;

import com.tibco.bw.service.binding.bwhttp.BwHttpRequest;
import com.tibco.bw.service.binding.bwhttp.BwHttpResponse;
import com.tibco.bw.service.binding.bwhttp.config.factory.HttpConstants;
import com.tibco.plugin.share.http.servlet.ServletTransportContext;
import com.tibco.xml.soap.api.transport.TransportDriver;
import com.tibco.xml.soap.api.transport.TransportEntityStore;
import com.tibco.xml.soap.api.transport.TransportUri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class ServletContext implements ServletTransportContext, HttpConstants {
	private static final String SECURE_SCHEME = "https";

	private TransportEntityStore entityStore;

	/**
	 * Defaults to false, meaning keep the connection, until setShouldCloseConnection is called.
	 */
	protected boolean shouldCloseConnection;


	private BwHttpRequest request;
	private BwHttpResponse response;
	private TransportDriver driver;
	private Map fieldMap;
	private URL url;
	private boolean serviceResource;


	/**
	 * All four values are stored as given. The field map is read by getSoapAction and by callers
	 * through getFieldMap.
	 */
	public ServletContext(BwHttpRequest request, BwHttpResponse response, TransportDriver gatewayDriver, Map fieldMap) {
		this.request = request;
		this.response = response;
		this.driver = gatewayDriver;
		this.fieldMap = fieldMap;
	}

	@Override
	public TransportUri getTransportUri() {
		// Builds a new TransportUri on each call, always from the cached URL.
		return new TransportUri(getUrl());
	}


	@Override
	public Map getFieldMap() {
		return fieldMap;
	}


	@Override
	public TransportDriver getDriver() {
		return driver;
	}

	/**
	 * Prints the current call stack without throwing anything out of the method.
	 */
	public void dumpStack() {
		try {
			throw new RuntimeException("dummy");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	public URL getUrl() {
		// The first call fixes the URL, and later calls return the same object.
		if (url == null) {
			url = buildUrl();
		}
		return url;
	}

	private URL buildUrl() {
		URL url = null;
		try {
			request.isSecure();
			// The request is treated as secure only when its scheme equals "https" exactly.
			boolean isSecure = SECURE_SCHEME.equals(request.getScheme());
			String scheme = "http://";
			if (isSecure) {
				scheme = "https://";
			}
			url = new URL(scheme + request.getServerName() + ":" + request.getServerPort() + request.getRequestURI());

		}
		catch (MalformedURLException e) {
			// The failure is rethrown as an unchecked exception, so callers of getUrl do not
			// handle it.
			throw new RuntimeException("Malformed URL -- should not\thappen" + e);
		}
		return url;
	}


	@Override
	public String getSoapAction() {
		String soapAction = null;
		// Values in the map must be Strings, or this cast fails.
		String fieldValue = (String)fieldMap.get("content-type");
		if (fieldValue != null) {
			// For a SOAP 1.2 content type, the action comes from the map's separate "action"
			// entry, not from a parameter inside the content-type value.
			if (fieldValue.startsWith("application/soap+xml")) {
				soapAction = (String)fieldMap.get("action");
			}
		}
		if (soapAction == null) {
			// Used when the content type is not SOAP 1.2, or when that type has no "action" entry.
			// It returns null when "soapaction" is also absent.
			soapAction = (String)fieldMap.get("soapaction");
		}
		return soapAction;
	}


	@Override
	public void setSoapAction(String soapAction) {
		// The SOAP action is read-only here, and every call throws.
		throw new UnsupportedOperationException("setSoapAction");
	}

	public String getServerHost() {
		return request.getServerName();
	}

	public int getServerPort() {
		return request.getServerPort();
	}


	@Override
	public boolean isShouldCloseConnection() {
		return shouldCloseConnection;
	}


	@Override
	public void setShouldCloseConnection(boolean shouldCloseConnection) {
		this.shouldCloseConnection = shouldCloseConnection;
	}

	/**
	 * Defaults to false until this is called.
	 */
	public void setServiceResourceEndpoint(boolean serviceResource) {
		this.serviceResource = serviceResource;
	}


	public boolean isServiceResource() {
		return serviceResource;
	}


	@Override
	public BwHttpRequest getRequestMessage() {
		return request;
	}


	@Override
	public BwHttpResponse getResponseMessage() {
		return response;
	}

	public TransportEntityStore getEntityStore() {
		return this.entityStore;
	}

	public void setEntityStore(TransportEntityStore entityStore) {
		this.entityStore = entityStore;
	}
}
