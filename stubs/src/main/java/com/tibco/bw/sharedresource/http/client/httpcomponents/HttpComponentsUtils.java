// Stand-in for the host engine's API: maps the HTTP client resource's cookie policy to HttpClient's.
package com.tibco.bw.sharedresource.http.client.httpcomponents;

import org.apache.http.client.config.CookieSpecs;

public class HttpComponentsUtils {

	/**
	 * The HttpClient cookie spec for a policy name such as "STANDARD", "NETSCAPE" or
	 * "IGNORE_COOKIES"; an unknown name gives the default spec.
	 */
	public static String getCookiePolicy(String policy) {
		if ("IGNORE_COOKIES".equalsIgnoreCase(policy)) {
			return CookieSpecs.IGNORE_COOKIES;
		} else if ("NETSCAPE".equalsIgnoreCase(policy)) {
			return CookieSpecs.NETSCAPE;
		} else if ("STANDARD".equalsIgnoreCase(policy) || "RFC_2965".equalsIgnoreCase(policy)) {
			return CookieSpecs.STANDARD;
		} else if ("STANDARD_STRICT".equalsIgnoreCase(policy)) {
			return CookieSpecs.STANDARD_STRICT;
		}
		return CookieSpecs.DEFAULT;
	}
}
