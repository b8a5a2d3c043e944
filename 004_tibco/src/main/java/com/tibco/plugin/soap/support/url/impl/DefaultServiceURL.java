package com.tibco.plugin.soap.support.url.impl;

import com.tibco.plugin.soap.support.url.IServiceURL;

/**
 * Service path is the url text remaining after host, port and router.
 */
public class DefaultServiceURL
	extends DefaultGatewayURL
	implements IServiceURL {
	protected String service;

	/*
	 *  (non-Javadoc)
	 * @see com.tibco.plugin.soap.support.url.IServiceURL#getService()
	 */
	public String getService() {
		return service;
	}

	/**
	 * service url value is the base gateway url plus its service path
	 * including the slash
	 */
	public String value() {
		StringBuffer sb = new StringBuffer(super.value());
		if (!service.equals("")) {
			sb.append(service);
		}
		return sb.toString();
	}

	public boolean isValid() {
		return super.isValid() && service != null && !service.equals("");
	}

	/**
	 * service url use the whole url as key to uniquely identifying it
	 * @return a string specifying the url, and key to identify the service
	 */
	public String serviceKey() {
		return value();
	}

	public DefaultServiceURL(String url) {
		super(url);

		// the rest of the url after the gateway part is the service path
		service = url.substring(super.value().length());
	}
}
