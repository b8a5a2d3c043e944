// Stand-in for the host engine's API: an identity of the crypto module: a private key with its certificate chain.
package com.tibco.security;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public class Identity {
    private final PrivateKey privateKey;
    private final Certificate[] certificateChain;

    public Identity(PrivateKey privateKey, Certificate[] certificateChain) {
        this.privateKey = privateKey;
        this.certificateChain = certificateChain;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    /** The certificate of the private key (the chain's first). */
    public Cert getSigningCertificate() throws AXSecurityException {
        if (certificateChain == null || certificateChain.length == 0) {
            throw new AXSecurityException("identity without certificate");
        }
        java.security.cert.X509Certificate x = (java.security.cert.X509Certificate) certificateChain[0];
        return new Cert() {
            public java.security.Principal getSubjectDN() {
                return x.getSubjectX500Principal();
            }

            public java.security.Principal getIssuerDN() {
                return x.getIssuerX500Principal();
            }

            public byte[] getEncoded() throws AXSecurityException {
                try {
                    return x.getEncoded();
                } catch (java.security.cert.CertificateEncodingException e) {
                    throw new AXSecurityException(e.getMessage());
                }
            }

            public java.security.cert.X509Certificate getCertificate() {
                return x;
            }
        };
    }

    public Certificate[] getCertificateChain() {
        return certificateChain;
    }
}
