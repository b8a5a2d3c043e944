// Stand-in for the host engine's API: reads identities from keystores, or from a private key plus certificates (java.security does the work).
package com.tibco.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Enumeration;

public class IdentityFactory {
    /** The first key entry of a keystore of that type (JKS, PKCS12, ...). */
    public static Identity createIdentity(InputStream keystore, String type, char[] password) throws AXSecurityException {
        try {
            KeyStore ks = KeyStore.getInstance(type);
            ks.load(keystore, password);
            for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();) {
                String alias = e.nextElement();
                Key key = ks.isKeyEntry(alias) ? ks.getKey(alias, password) : null;
                if (key instanceof PrivateKey) {
                    return new Identity((PrivateKey) key, ks.getCertificateChain(alias));
                }
            }
            throw new AXSecurityException("no private key in the " + type + " keystore");
        } catch (AXSecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new AXSecurityException("can't read the " + type + " keystore: " + e);
        }
    }

    /** An unencrypted PKCS8 private key (PEM or DER; RSA or EC) and its X.509 certificate chain. */
    public static Identity createIdentity(InputStream privateKey, String keyType, char[] password, InputStream certificates)
            throws AXSecurityException {
        try {
            byte[] der = pemToDer(privateKey.readAllBytes());
            Certificate[] chain = CertificateFactory.getInstance("X.509").generateCertificates(certificates).toArray(new Certificate[0]);
            if (chain.length == 0) {
                throw new AXSecurityException("no certificate");
            }
            String algorithm = chain[0].getPublicKey().getAlgorithm();
            PrivateKey key = KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(der));
            return new Identity(key, chain);
        } catch (AXSecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new AXSecurityException("can't read the " + keyType + " key and its certificates: " + e);
        }
    }

    private static byte[] pemToDer(byte[] data) throws IOException {
        String text = new String(data, "US-ASCII");
        int begin = text.indexOf("-----BEGIN");
        if (begin < 0) {
            return data;
        }
        int start = text.indexOf('\n', begin) + 1;
        int end = text.indexOf("-----END", start);
        return Base64.getMimeDecoder().decode(text.substring(start, end));
    }
}
