package com.tibco.plugin.share.security;

import com.tibco.security.Identity;
import com.tibco.security.TrustedCerts;

/**
 * Supplies what the server side of an SSL connection needs: its own identity, the authorities it
 * trusts, and whether clients must present a certificate.
 */
public interface SSLServerConfiguration {

	/**
	 * Retrieves the Identity to be used by the server as its identity when
	 * establishing a SSL connection.
	 * 
	 * @return Identity the identity of the server
	 */

	public Identity getServerIdentity();

	/**
	 * Retrieves the certificate authorities during SSL handshake.
	 * 
	 * @return TrustedCerts trusted certificate stores.
	 */

	public TrustedCerts getTrustedCerts();

	/**
	 * Whether client authentication is required or not during the SSL
	 * handshake.
	 * 
	 * @return boolean true if client authentication is required, otherwise
	 *         false
	 */

	public boolean requireClientCert();

}
