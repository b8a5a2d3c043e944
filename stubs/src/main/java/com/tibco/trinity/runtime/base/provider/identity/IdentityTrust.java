// Stand-in for the host engine's API: the trust (and optional identity) an SSL Client resource gives, over java.security keystores.
package com.tibco.trinity.runtime.base.provider.identity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * An SSLContext that trusts the certificates of a trust store (and presents the key of an identity
 * store, when one is given), and the host-name check to go with it: the JDK's check of the
 * server certificate's names, or none when host-name verification is off.
 */
public class IdentityTrust {

	private final SSLContext sslContext;
	private final HostnameVerifier hostnameVerifier;

	/**
	 * @param trustStore keystore file of the trusted certificates
	 * @param identityStore keystore file with the client's key, or null
	 * @param type keystore type ("PKCS12", "JKS"), or null for the default type
	 */
	public IdentityTrust(String trustStore, char[] trustStorePassword, String identityStore, char[] identityPassword,
			String type, boolean verifyHostName) throws GeneralSecurityException, java.io.IOException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(load(trustStore, trustStorePassword, type));
		KeyManagerFactory kmf = null;
		if (identityStore != null) {
			kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(load(identityStore, identityPassword, type), identityPassword);
		}
		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf == null ? null : kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		hostnameVerifier = verifyHostName ? HttpsURLConnection.getDefaultHostnameVerifier() : (host, session) -> true;
	}

	private static KeyStore load(String file, char[] password, String type) throws GeneralSecurityException, java.io.IOException {
		KeyStore store = KeyStore.getInstance(type == null ? KeyStore.getDefaultType() : type);
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, password);
		}
		return store;
	}

	public SSLContext getSSLContext() {
		return sslContext;
	}

	public HostnameVerifier getHostnameVerifier() {
		return hostnameVerifier;
	}
}
