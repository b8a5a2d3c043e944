// Stand-in for the host engine's API: the module's default verifier: trusts a chain signed by or holding one of the trusted certificates; optionally checks the host name.
package com.tibco.security.ssl;

import com.tibco.security.TrustedCerts;

import java.io.PrintStream;

public class DefaultCertificateVerifier extends ExtendedCertificateVerifier {
    public DefaultCertificateVerifier(PrintStream tracer, TrustedCerts trustedCerts, Object unused) {
        super(tracer, trustedCerts, unused);
    }
}
