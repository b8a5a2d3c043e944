package com.tibco.plugin.soap.support.url.impl;

import com.tibco.plugin.soap.support.url.IServerURL;

/**
 * Parses "host[:port][/...]"; everything after the first slash is left to subclasses.
 */
public class DefaultServerURL
	extends DefaultBaseURL
	implements IServerURL {
	protected String hostName;
	protected String port;

	/*
	 *  (non-Javadoc)
	 * @see com.tibco.plugin.soap.support.url.IServerURL#getHostName()
	 */
	public String getHostName() {
		return hostName;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tibco.plugin.soap.support.url.IServerURL#getPort()
	 */
	public String getPort() {
		return port;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tibco.plugin.soap.support.url.IServerURL#serverKey()
	 */
	public String serverKey() {
		return value();
	}

	/**
	 * value identify a unique url for one server object: the host name and,
	 * if present, the port
	 */
	public String value() {
		StringBuffer sb = new StringBuffer(hostName);
		// An empty port leaves out the colon, giving just the host.
		if (!port.equals("")) {
			sb.append(":");
			sb.append(port);
		}
		return sb.toString();
	}

	/**
	 * Valid server should have a hostname.
	 */
	public boolean isValid() {
		// Parsing never leaves hostName null, but a url starting with ":" or "/" leaves it empty.
		return !(hostName == null || hostName.equals(""));
	}

	public DefaultServerURL(String url) {
		// host name ends at the first colon, port ends at the first slash
		int colon = url.indexOf(":");
		int slash = url.indexOf("/");
		if (slash < 0) {
			slash = url.length();
		}
		// A colon at index 0 is not taken as a port separator, so the host is cut at the slash
		// instead.
		if (colon > 0 && colon < slash) {
			hostName = url.substring(0, colon);
			// Only a colon before the first slash is taken as the port separator.
			port = url.substring(colon + 1, slash);
		} else {
			hostName = url.substring(0, slash);
			port = "";
		}
	}
}
