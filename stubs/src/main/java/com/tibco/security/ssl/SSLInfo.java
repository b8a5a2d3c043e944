// Stand-in for the host engine's API: what a finished TLS handshake agreed.
package com.tibco.security.ssl;

import com.tibco.security.Cert;

public interface SSLInfo {
    /** The peer's certificates, its own first. */
    Cert[] getPeerCertificateChain();
}
