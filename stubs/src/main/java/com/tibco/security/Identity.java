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

    public Certificate[] getCertificateChain() {
        return certificateChain;
    }
}
