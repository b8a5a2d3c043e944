// Stand-in for the host engine's API: the settings of the HTTP Client shared resource.
package com.tibco.bw.sharedresource.http.client.runtime;

import com.tibco.bw.interceptor.runtime.http.client.HttpClientEndpointInterceptor;
import com.tibco.bw.sharedresource.http.runtime.proxy.HTTPProxyResource;
import com.tibco.bw.sharedresource.runtime.ResourceReference;
import com.tibco.bw.sharedresource.trinity.identity.subject.runtime.SubjectResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Read from properties: host, port, scheme (default http), user and password (basic
 * authentication on when a user is given), nonPreemptiveAuth, proxyHost, proxyPort, proxyUser,
 * proxyPassword, cookiePolicy, connectionTimeout and soTimeout (milliseconds, 0 = none).
 */
public class HTTPClientConfiguration {

	private final Properties props;
	private final ResourceReference identity;
	private final ResourceReference proxy;
	private final List<HttpClientEndpointInterceptor> interceptors = new ArrayList<HttpClientEndpointInterceptor>();

	public HTTPClientConfiguration(Properties props) {
		this.props = props;
		String user = props.getProperty("user");
		identity = user == null ? null : new ResourceReference(new SubjectResource(user, props.getProperty("password")));
		String proxyHost = props.getProperty("proxyHost");
		if (proxyHost == null) {
			proxy = null;
		} else {
			String proxyUser = props.getProperty("proxyUser");
			proxy = new ResourceReference(new HTTPProxyResource(proxyHost, props.getProperty("proxyPort"),
					proxyUser == null ? null : new ResourceReference(
							new SubjectResource(proxyUser, props.getProperty("proxyPassword")))));
		}
	}

	public String getHost() {
		return props.getProperty("host", "localhost");
	}

	public int getPort() {
		return Integer.parseInt(props.getProperty("port", "80"));
	}

	public String getScheme() {
		return props.getProperty("scheme", "http");
	}

	public boolean isAuthEnabled() {
		return identity != null;
	}

	public ResourceReference getIdentityResource() {
		return identity;
	}

	public boolean isUseNonPreemptiveAuth() {
		return Boolean.parseBoolean(props.getProperty("nonPreemptiveAuth"));
	}

	public ResourceReference getHTTPProxy() {
		return proxy;
	}

	public String getCookiePolicy() {
		return props.getProperty("cookiePolicy");
	}

	public long getConnectionTimeout() {
		return Long.parseLong(props.getProperty("connectionTimeout", "0"));
	}

	public int getSoTimeout() {
		return Integer.parseInt(props.getProperty("soTimeout", "0"));
	}

	/**
	 * No engine thread pool here: the reference holds none, so the activity makes its own.
	 */
	public ResourceReference getThreadPool() {
		return new ResourceReference(null);
	}

	public List<HttpClientEndpointInterceptor> getClientInterceptors() {
		return interceptors;
	}
}
