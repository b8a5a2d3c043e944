/*
 * Holds the TLS settings of a secure connector, filled through its setters, and turns them into a
 * one-line summary in getDetail. A ConnectorDescr holds one of these and appends its summary to
 * its own when it is marked secure.
 */
package com.tibco.bw.service.binding.bwhttp.tomcat.dd;

public class SecureConnectorDescr
{
	
	/**
	 * Only written out by getDetail when client authentication is not required.
	 */
	protected String trustedCertificatesLocation;
	protected String identityName;
	protected boolean strongCipherSuitesOnly;
	protected boolean requiresClientAuthentication;

   /**
     * @return the trustedCertificatesLocation
     */
    public String getTrustedCertificatesLocation() {
        return trustedCertificatesLocation;
    }
    /**
     * @param trustedCertificatesLocation the trustedCertificatesLocation to set
     */
    public void setTrustedCertificatesLocation(String trustedCertificatesLocation) {
        this.trustedCertificatesLocation = trustedCertificatesLocation;
    }
    /**
     * @return the identityName
     */
    public String getIdentityName() {
        return identityName;
    }
    /**
     * @param identityName the identityName to set
     */
    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }
    /**
     * @return the strongCipherSuitesOnly
     */
    public boolean isStrongCipherSuitesOnly() {
        return strongCipherSuitesOnly;
    }
    /**
     * @param strongCipherSuitesOnly the strongCipherSuitesOnly to set
     */
    public void setStrongCipherSuitesOnly(boolean strongCipherSuitesOnly) {
        this.strongCipherSuitesOnly = strongCipherSuitesOnly;
    }
    /**
     * @return the requiresClientAuthentication
     */
    public boolean isRequiresClientAuthentication() {
        return requiresClientAuthentication;
    }
    /**
     * @param requireClientAuthentication the requiresClientAuthentication to set
     */
    public void setRequiresClientAuthentication(boolean requireClientAuthentication) {
        this.requiresClientAuthentication = requireClientAuthentication;
    }
    /**
     * @return description string
     */
    public String getDetail() {
    	// Builds the summary in a fixed order: identity, client-auth flag, then the trusted
    	// certificate location (only when client auth is off), then the cipher flag. For example,
    	// identity "srv", client auth off, location "certs" and strong ciphers on gives
    	// "IdentityName = srv, RequireClientAuth = False, TrustedCAFolder = certs,
    	// StrongCipherSuitesOnly = True".
    	StringBuffer secureDetail = new StringBuffer();    	
    	// A null identity name is appended as the text null by StringBuffer.
    	secureDetail.append("IdentityName = ").append(getIdentityName());
    	if(isRequiresClientAuthentication()){
    		secureDetail.append(", RequireClientAuth = True");
    	} else {
    		secureDetail.append(", RequireClientAuth = False");
    		secureDetail.append(", TrustedCAFolder = ").append(getTrustedCertificatesLocation());
    	}
    	if(isStrongCipherSuitesOnly()){
    		secureDetail.append(", StrongCipherSuitesOnly = True");
    	} else {
    		secureDetail.append(", StrongCipherSuitesOnly = False");
    	}
    	
    	return secureDetail.toString();
    }

}
