// Stand-in for the host engine's API: trusts a chain whose peer certificate, or one of its signers, is among the trusted certificates; optionally checks the host name.
package com.tibco.security.ssl;

import com.tibco.security.AXSecurityException;
import com.tibco.security.Cert;
import com.tibco.security.TrustedCerts;

import java.io.PrintStream;
import java.security.cert.X509Certificate;

public class ExtendedCertificateVerifier implements CertificateVerifier {
    private final PrintStream tracer;
    private final TrustedCerts trustedCerts;
    private DefaultHostNameVerifier hostNameVerifier;
    private String expectedHost;

    public ExtendedCertificateVerifier(PrintStream tracer, TrustedCerts trustedCerts, Object unused) {
        this.tracer = tracer;
        this.trustedCerts = trustedCerts;
    }

    public ExtendedCertificateVerifier(TrustedCerts trustedCerts, Object unused) {
        this(null, trustedCerts, unused);
    }

    public void setHostNameVerifier(DefaultHostNameVerifier verifier, Object unused, String expectedHost) {
        this.hostNameVerifier = verifier;
        this.expectedHost = expectedHost;
    }

    public boolean verify(X509Certificate[] chain) {
        if (chain == null || chain.length == 0) {
            return false;
        }
        boolean trusted = false;
        try {
            for (Cert cert : trustedCerts.getCertificateList()) {
                X509Certificate t = cert.getCertificate();
                for (X509Certificate c : chain) {
                    if (t.equals(c)) {
                        trusted = true;
                    } else if (t.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
                        try {
                            c.verify(t.getPublicKey());
                            trusted = true;
                        } catch (Exception notSigned) {
                            // not this signer
                        }
                    }
                }
            }
        } catch (AXSecurityException e) {
            trusted = false;
        }
        if (trusted && hostNameVerifier != null && expectedHost != null) {
            trusted = hostNameVerifier.verify(expectedHost, chain[0]);
        }
        if (tracer != null) {
            tracer.println("Peer certificate " + chain[0].getSubjectX500Principal() + (trusted ? " trusted" : " not trusted"));
        }
        return trusted;
    }
}
