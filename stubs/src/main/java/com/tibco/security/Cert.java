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
}
