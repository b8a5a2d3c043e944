// Stand-in for the host engine's API: the verifier that checks nothing (a server not asking for client certificates).
package com.tibco.security.ssl;

import java.security.cert.X509Certificate;

public class NullCertificateVerifier implements CertificateVerifier {
    public boolean verify(X509Certificate[] chain) {
        return true;
    }
}
