// Stand-in for the host engine's API: the HTTP proxy shared resource.
package com.tibco.bw.sharedresource.http.runtime.proxy;

import com.tibco.bw.sharedresource.runtime.ResourceReference;

public class HTTPProxyResource {

	private final String proxyHost;
	private final String proxyPort;
	private final ResourceReference identityResource;

	public HTTPProxyResource(String proxyHost, String proxyPort, ResourceReference identityResource) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.identityResource = identityResource;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public ResourceReference getIdentityResource() {
		return identityResource;
	}
}
