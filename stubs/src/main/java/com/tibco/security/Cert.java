// Stand-in for the host engine's API: a certificate of the crypto module.
package com.tibco.security;

import java.security.Principal;

public interface Cert {
    Principal getSubjectDN();

    Principal getIssuerDN();

    byte[] getEncoded() throws AXSecurityException;
}
