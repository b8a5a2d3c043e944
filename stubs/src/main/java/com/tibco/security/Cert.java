// Stand-in for the host engine's API: a certificate of the crypto module.
package com.tibco.security;

import java.security.Principal;

public interface Cert {
    Principal getSubjectDN();

    Principal getIssuerDN();

    byte[] getEncoded() throws AXSecurityException;

    /** The JDK certificate of the encoded form. */
    default java.security.cert.X509Certificate getCertificate() throws AXSecurityException {
        try {
            return (java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(new java.io.ByteArrayInputStream(getEncoded()));
        } catch (java.security.cert.CertificateException e) {
            throw new AXSecurityException(e.getMessage());
        }
    }

    /** The SHA-1 digest of the encoded certificate. */
    default byte[] getFingerprint() throws AXSecurityException {
        try {
            return java.security.MessageDigest.getInstance("SHA-1").digest(getEncoded());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new AXSecurityException(e.getMessage());
        }
    }

    /** The value of one relative name of the subject (e.g. "CN"); null when it has none. */
    default String getRDNFromSubject(String type) throws AXSecurityException {
        try {
            for (javax.naming.ldap.Rdn rdn : new javax.naming.ldap.LdapName(getCertificate().getSubjectX500Principal().getName()).getRdns()) {
                if (type.equalsIgnoreCase(rdn.getType())) {
                    return String.valueOf(rdn.getValue());
                }
            }
        } catch (javax.naming.InvalidNameException e) {
            throw new AXSecurityException(e.getMessage());
        }
        return null;
    }
}
