/*
 * Static helpers that split HTTP and HTTPS URLs into host and port, build endpoint and gateway
 * addresses from parts, strip the scheme, and wrap a URL string in service or gateway URL objects
 * chosen by its scheme.
 */
package com.tibco.plugin.soap.support;

import com.tibco.plugin.soap.support.url.IGatewayURL;
import com.tibco.plugin.soap.support.url.IServiceURL;
import com.tibco.plugin.soap.support.url.impl.DefaultGatewayURL;
import com.tibco.plugin.soap.support.url.impl.DefaultHTTPSServiceURL;
import com.tibco.plugin.soap.support.url.impl.DefaultHTTPServiceURL;

public class GatewayUtils {

	public static final String PROTOCOL_DELIMITER = "://";
	public static final String HTTP = "http";
	public static final String HTTPS = "https";
	public static final String JMS = "jms";
	public static final String UNKNOWN = "unknown";
	public static final String HTTPS_PROTOCOL = HTTPS + PROTOCOL_DELIMITER;
	public static final String HTTP_PROTOCOL = HTTP + PROTOCOL_DELIMITER;

	public static String getHost(final String url) {
		String cleanUrl = url;
		if (cleanUrl.startsWith(HTTP_PROTOCOL)) {
			cleanUrl = cleanUrl.substring(7);
		} else if (cleanUrl.startsWith(HTTPS_PROTOCOL)) {
			cleanUrl = cleanUrl.substring(8);
		}
		// Host ends at the first colon, else the first slash, else the string end: "h:8080/a"
		// gives "h", "h/a" gives "h".
		int end = cleanUrl.indexOf(":");
		if (end < 0) {
			end = cleanUrl.indexOf("/");
			if (end < 0) {
				end = cleanUrl.length();
			}
		}
		return cleanUrl.substring(0, end);
	}

	public static String getPort(final String url) {
		String cleanUrl = url;
		if (cleanUrl.startsWith(HTTP_PROTOCOL)) {
			cleanUrl = cleanUrl.substring(7);
		} else if (cleanUrl.startsWith(HTTPS_PROTOCOL)) {
			cleanUrl = cleanUrl.substring(8);
		}
		int indexOfSlash = cleanUrl.indexOf("/");
		// A slash at index zero or no slash means the port runs to the end of the string.
		if (indexOfSlash <= 0) {
			indexOfSlash = cleanUrl.length();
		}
		// With no colon, indexOf gives -1 so the start is 0: "h:8080/a" gives "8080", but "h/a"
		// gives "h".
		return cleanUrl.substring(cleanUrl.indexOf(":") + 1, indexOfSlash);
	}

	public static String generateEndpointURL(boolean isSsl, String host,
			String port, String urlPath, String param) {
		String url;
		if (isSsl) {
			url = HTTPS_PROTOCOL + createGatewayURL(host, port, urlPath)
					+ param;
		} else {
			url = HTTP_PROTOCOL + createGatewayURL(host, port, urlPath)
					+ param;
		}
		return url;
	}

	// This method does not deal with protocols.
	public static String createGatewayURL(String host, String port,
			String urlPath) {
		// Null or empty path yields just host and port, for example "h:80".
		if (urlPath == null || urlPath.equals("")) {
			return host + ":" + port;
		}

		// A path beginning with "{" is appended without adding a slash, the same as one beginning
		// with "/".
		if (urlPath.startsWith("/") || urlPath.startsWith("{")) {
			return host + ":" + port + urlPath;
		}
		return host + ":" + port + "/" + urlPath;
	}

	public static String takeOffHttpPtotocol(String addr) {
		String cleanUrl = addr;
		if (cleanUrl.startsWith(HTTP_PROTOCOL)) {
			cleanUrl = cleanUrl.substring("http://".length());
		} else if (cleanUrl.startsWith(HTTPS_PROTOCOL)) {
			cleanUrl = cleanUrl.substring("https://".length());
		}

		return cleanUrl;
	}

	public static IServiceURL createServiceURL(final String serviceUrl) {

		IServiceURL serviceURL = null;

		if (serviceUrl.startsWith(HTTP_PROTOCOL)) {
			serviceURL = new DefaultHTTPServiceURL(serviceUrl);
		} else if (serviceUrl.startsWith(HTTPS_PROTOCOL)) {
			serviceURL = new DefaultHTTPSServiceURL(serviceUrl);
		} else {
			throw new RuntimeException("The specified protocol is not supported.  "
					+ "The only supported protocols are HTTP and HTTPS");
		}
		return serviceURL;
	}

	public static IGatewayURL createGatewayURL(final String serviceUrl) {
		// The gateway address is the key taken from the parsed service URL, so unsupported schemes
		// throw here too.
		String gatewayUrl = createServiceURL(serviceUrl).gatewayKey();
		return new DefaultGatewayURL(gatewayUrl);
	}

}
