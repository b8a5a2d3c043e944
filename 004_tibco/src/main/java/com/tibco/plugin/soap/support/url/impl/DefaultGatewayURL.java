/*
 * Parses a "host:port/..." string into host and port through DefaultServerURL, and keeps a router
 * path, "/bw/services/" unless one is given. The gateway key is the server value plus the router,
 * for example "h:80" and "/bw/services/" give "h:80/bw/services/". generateServiceURL appends a
 * service path to that key and parses the joined text as a DefaultServiceURL.
 */
package com.tibco.plugin.soap.support.url.impl;

import com.tibco.plugin.share.soap.PluginConstants;
import com.tibco.plugin.soap.support.url.IGatewayURL;
import com.tibco.plugin.soap.support.url.IServiceURL;

public class DefaultGatewayURL
	extends DefaultServerURL
	implements IGatewayURL, PluginConstants {
	protected String router;

	/*
	 *  (non-Javadoc)
	 * @see com.tibco.plugin.soap.support.url.IGatewayURL#getRouter()
	 */
	public String getRouter() {
		return router;
	}

	/**
	 * Gateway url's are composed of host, port and its router
	 * all key information are using value of this base gateway url 
	 */
	public String value() {
		// DefaultServerURL.serverKey returns value(), so on a gateway the server key also carries
		// the router.
		return gatewayKey();
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.plugin.soap.support.url.IGatewayURL#gatewayKey()
	 */
	public String gatewayKey() {
		// super.value() binds to DefaultServerURL.value(), which gives host and optional port
		// only, so this cannot recurse into the override above.
		StringBuffer sb = new StringBuffer(super.value());
		if (!router.equals("")) {
			sb.append(router);
		}
		return sb.toString();
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tibco.plugin.soap.support.url.IGatewayURL#generateServiceURL(java.lang.String)
	 */
	public IServiceURL generateServiceURL(String service) {
		StringBuffer sb = new StringBuffer(gatewayKey());
		String _service = null;
		// With router "/bw/services/", both "/bw/services/a/B" and "/a/B" become "a/B", so the
		// result is "h:80/bw/services/a/B" with one separator. With an empty router the first
		// branch always matches and the service is kept whole.
		if ( service.startsWith(router) ) {
			_service = service.substring(router.length());
		} else if ( service.startsWith("/") ){
			_service = service.substring(1);
		} else {
			_service = service;
		}
		sb.append(_service);
		String urlString = sb.toString();

		return new DefaultServiceURL(urlString);
	}

	/**
	 * Swaps a leading "/tnt/services/" for "/bw/services/", for example "/tnt/services/a/B"
	 * becomes "/bw/services/a/B". Any other input is returned unchanged.
	 */
	public static String convertServiceURI_1_0_To_1_1(String serviceURI) {
		String ret = serviceURI;
		if (serviceURI.startsWith("/tnt/services/")) {
			StringBuffer buf = new StringBuffer("/bw/services/");
			buf.append(serviceURI.substring("/tnt/services/".length()));
			ret = buf.toString();
		}
		return ret;
	}

	public DefaultGatewayURL(String url) {
		this(url, "/bw/services/");
	}

	/**
	 * The router must be non-null, because gatewayKey and generateServiceURL call methods on it.
	 */
	public DefaultGatewayURL(String url, String router) {
		super(url);
		this.router = router;
	}
}
