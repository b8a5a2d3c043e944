// Stand-in for the host engine's API: decides whether a peer's certificate chain is trusted.
package com.tibco.security.ssl;

import java.security.cert.X509Certificate;

public interface CertificateVerifier {
    /** True when the chain (peer's first) is trusted. */
    boolean verify(X509Certificate[] chain);
}
