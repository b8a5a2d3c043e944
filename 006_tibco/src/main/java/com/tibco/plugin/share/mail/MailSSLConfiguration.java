package com.tibco.plugin.share.mail;

import com.tibco.bw.service.serviceAgent.TrustedCertsCache;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.http.client.SSLClientUtilities;
import com.tibco.plugin.share.security.IdentityUtilities;
import com.tibco.plugin.share.security.SSLUtilities;
import com.tibco.plugin.share.security.SecurityConstants;
import com.tibco.security.Identity;
import com.tibco.security.RestrictedCiphers;
import com.tibco.security.TrustedCerts;
import com.tibco.security.ssl.DefaultHostNameVerifier;
import com.tibco.security.ssl.ExtendedCertificateVerifier;
import com.tibco.security.ssl.SSLFactory;
import com.tibco.xml.datamodel.XiNode;

import javax.net.ssl.SSLSocketFactory;

/*
 * Encapsulates mail activity and event source SSL connection info
 *
 */
public class MailSSLConfiguration implements MailDataConstants {
	
	/**
	 * URI of the CA Certs file that contains Trusted ROOT/CA Certificates;
	 * Coming from the SendReceieveInfo element in BW configuration
	 */
	private String trustedCAStoreName;
	
	/**
	 * Trusted ROOT/CA Certificates loaded from the specified CA store
	 */
	private TrustedCerts trustedCerts;
	
	/**
	 * Identity in the configuration
	 */
	private String identityName;
	
	/**
	 * Actual Identity object from specified BW identity resource
	 */
	private Identity identity;
	
	/**
	 * Name of the host to which client connects
	 */
	private String hostName;
	
	/**
	 * Shows if certificate's CN should also be verified;
	 * if it does not match with the connection hostname, 
	 * connection will fail 
	 */
	private boolean useHostNameVerification;
	
	/**
	 * Constraints the strenght of chiphers that can be intersected with those of server
	 * true: use only ciphers with bit size >= 128
	 */
	private boolean strongCipherSuitesOnly = false;

    /**
     * Class that creates SSLSocket from the parameters that are parsed from the configuration
     */
    private SSLSocketFactory sslSocketFactory;

	/**
	 * Constructor that accepts relevant names from the configuration and 
	 * creates correspond configuration objects from compiled elements for
	 * MailActivity and EvtSrcConfig to use in connect to mail server
	 * 
	 * @param host Name of the host to which client connects
     * @param sslConfigurationParameters XiNode which contains the compiled SSLClientConfiguration element
	 * @param resourceAgent RepoAgent which is used to operate on project compiled resources
     * @throws MailException in case of any error while configuring SSL Client socket
	 */
	public MailSSLConfiguration(String host, XiNode sslConfigurationParameters, RepoAgent resourceAgent) throws MailException {
		// Stored before the null check, so a non-SSL configuration still keeps the host while the
		// factory, identity and trusted certs stay null.
		this.hostName  = host;
		// The steps run in this order because loadTrustedCerts needs the store name, loadIdentity
		// needs the identity name, and createSslFactory needs every value read before it.
		if (sslConfigurationParameters != null) {
			readTrustedCAStoreName(sslConfigurationParameters);
			loadTrustedCerts(resourceAgent);
			readHostNameVerification(sslConfigurationParameters);
			readIdentityName(sslConfigurationParameters);
            loadIdentity(resourceAgent);
            readStrongCiphersOnly(sslConfigurationParameters);
            createSslFactory();
		}
	}
	
	private void readTrustedCAStoreName(XiNode sslConfigurationParameters) throws MailException {
		this.trustedCAStoreName = SSLClientUtilities.getTrustedCAStoreNameInSendReceiveConfig(sslConfigurationParameters);
		// Trusted CA certificates are mandatory for SSL, so a missing or empty store name fails
		// construction here, before any repository lookup.
		if (null == trustedCAStoreName || "".equals(trustedCAStoreName)) {
            throw new MailException(MessageCode.MAIL_TRUSTED_CA_NOT_SPECIFIED);
		}
	}
	
	private void loadTrustedCerts(RepoAgent resourceAgent) throws MailException {
		try {
			// The configured name is project relative and is resolved to an absolute URI before
			// the cache lookup.
			String absCAStoreName = resourceAgent.getAbsoluteURIFromProjectRelativeURI(trustedCAStoreName);
			this.trustedCerts = TrustedCertsCache.getInstance().getTrustedCerts(absCAStoreName, resourceAgent);
		} catch (Exception e) {
			// Any failure in resolving or loading the store is wrapped with the original exception
			// text.
			throw new MailException(MessageCode.MAIL_TRUSTED_CA_NOT_COMPILED, e.toString());
		}
	}
	
	private void readHostNameVerification(XiNode sslConfigurationParameters) {
		this.useHostNameVerification = new Boolean(SSLClientUtilities.getUseHostNameVerification(sslConfigurationParameters)).booleanValue();
	}
	
	private void readIdentityName(XiNode sslConfigurationParameters) {
		this.identityName = SSLClientUtilities.getIdentityName(sslConfigurationParameters);
	}
	
	private void loadIdentity(RepoAgent resourceAgent) throws MailException {
		// An identity is optional; with no name the identity stays null and the factory is built
		// without a client identity.
		if ((null != getIdentityName()) && (!"".equals(getIdentityName()))) {
			try {
				this.identity = IdentityUtilities.createIdentity(IdentityUtilities.fetchIdentity(getIdentityName(), resourceAgent));
			} catch (Exception e) {
				throw new MailException(MessageCode.MAIL_IDENTITY_NOT_COMPILED, e.toString());
			}
		}
	}
	
	private void readStrongCiphersOnly(XiNode sslConfigurationParameters) {
		this.strongCipherSuitesOnly = SSLClientUtilities.getStrongCiphetSuitesOnly(sslConfigurationParameters);
	}
	
	/**
	 * Creates SSLSocketfactory
	 * 
	 * @throws MailException a wrapper to SSLClientException thrown by SSL Utilities
	 */
	private void createSslFactory() 
			throws MailException {
		try {
            // Cretae the certificate verifier for client
            ExtendedCertificateVerifier cv = new ExtendedCertificateVerifier(trustedCerts, null);

            // Create the hostname verifier if it's enabled for client
            if (this.useHostNameVerification) {
                // Host name checking is bound to the hostName given to the constructor; when
                // disabled, only the trusted CA chain is checked.
                cv.setHostNameVerifier(new DefaultHostNameVerifier(), null, hostName);
            }
			
			SSLFactory factory = SSLFactory.getInstance();
			// Without the strong-only flag, the permitted suites come from filterCipherSuites
			// given the factory and identity; with it, the factory restricts suites to at least
			// 128 bit strength.
			if (!this.strongCipherSuitesOnly) {
				int[] cipherSuites = SSLUtilities.filterCipherSuites(this.strongCipherSuitesOnly, factory, this.identity);
				this.sslSocketFactory = factory.createSSLClientFactory(this.identity, cv, cipherSuites, SecurityConstants.SECURITY_TRACER);
			} else {
				this.sslSocketFactory = factory.createSSLClientFactory(this.identity, cv,
						(this.strongCipherSuitesOnly ? RestrictedCiphers.CipherStrength.AtLeast128Bit : RestrictedCiphers.CipherStrength.NoExportableCiphers));
			}
		} catch (Exception e) {
			// Every failure while building the factory is reported under the single SSL client
			// error code.
			throw new MailException(MessageCode.MAIL_SSL_CLIENT_ERROR, e.toString());
		}
	}
	
	public String getIdentityName() {
		return this.identityName;
	}
	
    /**
     * Returns null when the constructor received no SSL configuration parameters.
     */
    public SSLSocketFactory getSslSocketfactory() {
    	return this.sslSocketFactory;
	}
	
}
