// Stand-in for the host engine's API: certificates of the crypto module made from their encoded form.
package com.tibco.security;

import java.io.InputStream;

public class CertFactory {
    /** The first X.509 certificate (PEM or DER) the stream holds. */
    public static Cert createCert(InputStream in) throws AXSecurityException, java.io.IOException {
        Cert[] certs = CertUtils.streamToCerts(in);
        if (certs.length == 0) {
            throw new AXSecurityException("no certificate");
        }
        return certs[0];
    }
}
