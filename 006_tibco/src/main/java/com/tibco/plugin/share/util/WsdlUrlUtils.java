package com.tibco.plugin.share.util;

public class WsdlUrlUtils {
	public static final String HTTP_PROTOCOL_PREFIX = "http://";
	public static final String HTTPS_PROTOCOL_PREFIX = "https://";
	public static final int DEFAULT_HTTP_PORT = 80;
	public static final String PATH_COLON = ":";
	public static final String QUERY_STRING_SEPERATOR = "?";
	public static final String FILTER_WSDL = "wsdl";
	
	/**
	 * Builds the URL of a WSDL, e.g. http://host:port/path?wsdl.
	 * The port is left out when it is -1 or 80.
	 */
	public static String createWsdlUrlAsString(boolean isHttps, String host,
			int port, String path) {
		String wsdl = isHttps ? HTTPS_PROTOCOL_PREFIX : HTTP_PROTOCOL_PREFIX;
		wsdl += host;
		if (port != -1 && port != DEFAULT_HTTP_PORT) {
			wsdl += PATH_COLON + port;
		}
		// path must not be null; "svc" becomes "/svc".
		if (!path.startsWith("/"))
			path = "/" + path;
		wsdl += path + QUERY_STRING_SEPERATOR + FILTER_WSDL;
		return wsdl;
	}
}
