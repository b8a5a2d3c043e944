// Stand-in for the host engine's API: the certificates a party trusts.
package com.tibco.security;

public interface TrustedCerts {
    Cert[] getCertificateList();
}
