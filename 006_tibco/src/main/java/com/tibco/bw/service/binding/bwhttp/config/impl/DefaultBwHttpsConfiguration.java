package com.tibco.bw.service.binding.bwhttp.config.impl;

import com.tibco.bw.service.binding.bwhttp.config.BwHttpsServerConfiguration;

/**
 * Holds the HTTPS server settings a port configuration can carry: the trusted certificate store
 * location, the identity name, and flags for strong cipher suites only and for required client
 * authentication. Each is a plain property with no validation. The booleans default to false and
 * the strings to null. DefaultBwHttpPortConfiguration accepts an instance through its constructor
 * or its setter.
 */
public class DefaultBwHttpsConfiguration implements BwHttpsServerConfiguration{
	
	
	protected String trustedCertificatesStoreLocation;

	protected String identityName;
	
	protected boolean strongCipherSuitesOnly;
	
	protected boolean requiresClientAuthentication ;
	
	public String getTrustedCertificatesStoreLocation() {
		return trustedCertificatesStoreLocation;
	}

	public void setTrustedCertificatesStoreLocation(String certLoc) {
		this.trustedCertificatesStoreLocation = certLoc;
	}

	public String getIdentityName() {
		return identityName;
	}

	public void setIdentityName(String identityName) {
		this.identityName = identityName;
	}

	public boolean isStrongCipherSuitesOnly() {
		return strongCipherSuitesOnly;
	}

	public void setStrongCipherSuitesOnly(boolean strongCipherSuitesOnly) {
		this.strongCipherSuitesOnly = strongCipherSuitesOnly;
	}

	public boolean requiresClientAuthentication() {
		return requiresClientAuthentication;
	}

	public void setRequiresClientAuthentication(
			boolean requiresClientAuthentication) {
		this.requiresClientAuthentication = requiresClientAuthentication;
	}

	
}
