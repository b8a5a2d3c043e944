package com.tibco.plugin.soap.support.url.impl;

public class DefaultHTTPSServiceURL
	extends DefaultHTTPServiceURL {

	protected String getProtocol() {
		return "https://";
	}

	private static String stripHttpsProtocol(String url) {
		String ret = url;
		String protocol = "https://";
		if (url.startsWith(protocol)) {
			ret = ret.substring(protocol.length());
		}
		return ret;
	}

	public DefaultHTTPSServiceURL(String url) {
		super(false, stripHttpsProtocol(url));
	}
}
