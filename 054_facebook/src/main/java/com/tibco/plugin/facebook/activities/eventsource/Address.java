package com.tibco.plugin.facebook.activities.eventsource;

/**
 * Where the listener is reached: its toString() is the callback URL handed to Facebook, e.g.
 * "https://host:8443/Processes/Listener".
 */
public class Address {
	private boolean ssl;
	private String host;
	private int port;
	private String path;

	public Address(boolean ssl, String host, int port, String path) {
		this.ssl = ssl;
		this.host = host;
		this.port = port;
		this.path = path;
	}

	public String toString() {
		// A null path becomes "/", and a missing leading slash is added, e.g. "Processes/Listener"
		// becomes "/Processes/Listener".
		String p = path == null ? "" : path;
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		return (ssl ? "https" : "http") + "://" + host + ":" + port + p;
	}
}
