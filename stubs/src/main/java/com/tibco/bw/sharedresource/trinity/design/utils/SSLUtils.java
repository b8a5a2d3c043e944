// Stand-in for the host designer's API: the trust of an SSL Client resource of the project.
package com.tibco.bw.sharedresource.trinity.design.utils;

import com.tibco.bw.design.security.exception.InvalidIdentityTrustConfigurationException;
import com.tibco.bw.sharedresource.common.design.sr.NamedResource;
import com.tibco.trinity.runtime.base.provider.identity.IdentityTrust;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class SSLUtils {

	/**
	 * The trust of the SSL Client resource of that name, beside the resource that refers to it:
	 * name.sslClientResource properties (trustStore, trustStorePassword, trustStoreType, optional
	 * identityStore and identityStorePassword, verifyHostName).
	 */
	public static IdentityTrust createIdentityTrust(NamedResource resource, String sslClientName)
			throws InvalidIdentityTrustConfigurationException {
		File file = new File(resource.getFolder(), sslClientName + ".sslClientResource");
		try (InputStream in = new FileInputStream(file)) {
			Properties ssl = new Properties();
			ssl.load(in);
			String identityPassword = ssl.getProperty("identityStorePassword");
			return new IdentityTrust(ssl.getProperty("trustStore"), ssl.getProperty("trustStorePassword", "").toCharArray(),
					ssl.getProperty("identityStore"), identityPassword == null ? null : identityPassword.toCharArray(),
					ssl.getProperty("trustStoreType"), !"false".equals(ssl.getProperty("verifyHostName")));
		} catch (Exception e) {
			throw new InvalidIdentityTrustConfigurationException("SSL Client " + sslClientName + ": " + e.getMessage(), e);
		}
	}
}
