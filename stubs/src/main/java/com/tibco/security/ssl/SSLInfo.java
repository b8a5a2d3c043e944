// Stand-in for the host engine's API: what a finished TLS handshake agreed.
package com.tibco.security.ssl;

import com.tibco.security.Cert;

public interface SSLInfo {
    /** The agreed suite (the module's number, see SSLConstants.getSuiteName). */
    int getCipherSuite();

    /** The peer's certificates, its own first. */
    Cert[] getPeerCertificateChain();
}
