// Stand-in for the host engine's API: the crypto module's SSL factory, answering which cipher suites (by the module's numbers) the JDK's JSSE supports.
package com.tibco.security.ssl;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

public class SSLFactory {
    /** The module's suite numbers callers ask about, with the JSSE name of each. */
    private static final Map<Integer, String> SUITES = new LinkedHashMap<>();

    static {
        SUITES.put(3, "SSL_RSA_EXPORT_WITH_RC4_40_MD5");
        SUITES.put(4, "SSL_RSA_WITH_RC4_128_MD5");
        SUITES.put(5, "SSL_RSA_WITH_RC4_128_SHA");
        SUITES.put(7, "SSL_RSA_EXPORT_WITH_DES40_CBC_SHA");
        SUITES.put(9, "SSL_RSA_WITH_3DES_EDE_CBC_SHA");
        SUITES.put(20, "TLS_RSA_WITH_AES_128_CBC_SHA");
        SUITES.put(21, "TLS_RSA_WITH_AES_256_CBC_SHA");
        SUITES.put(100, "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA");
        SUITES.put(102, "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA");
        SUITES.put(120, "TLS_DHE_DSS_WITH_AES_128_CBC_SHA");
        SUITES.put(121, "TLS_DHE_DSS_WITH_AES_256_CBC_SHA");
        SUITES.put(210, "SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA");
        SUITES.put(212, "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA");
        SUITES.put(220, "TLS_DHE_RSA_WITH_AES_128_CBC_SHA");
        SUITES.put(221, "TLS_DHE_RSA_WITH_AES_256_CBC_SHA");
    }

    private static SSLFactory instance;
    private final Set<String> supported;

    private SSLFactory(Set<String> supported) {
        this.supported = supported;
    }

    public static synchronized SSLFactory getInstance() {
        if (instance == null) {
            Set<String> names = new HashSet<>();
            try {
                names.addAll(Arrays.asList(SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites()));
            } catch (NoSuchAlgorithmException e) {
                // no TLS in this JDK: nothing supported
            }
            instance = new SSLFactory(names);
        }
        return instance;
    }

    /** The module's number of a JSSE suite: its own for the suites above, one given on first sight (from 1000) for the others. */
    static synchronized int suiteNumber(String name) {
        for (Map.Entry<Integer, String> e : SUITES.entrySet()) {
            if (e.getValue().equals(name)) {
                return e.getKey();
            }
        }
        int number = 1000 + SUITES.size();
        SUITES.put(number, name);
        return number;
    }

    static synchronized String suiteName(int suite) {
        return SUITES.get(suite);
    }

    /**
     * A TLS server over JSSE: the identity's key and chain are the server's, the verifier decides on a client's
     * chain (asked for only when requireClientAuth), and only the given suites (module numbers; null: JSSE's
     * defaults) are enabled.
     */
    public SSLServer createSSLServer(com.tibco.security.Identity identity, CertificateVerifier verifier, boolean requireClientAuth,
            int[] suites, java.io.PrintStream tracer) throws com.tibco.security.AXSecurityException {
        try {
            java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry("identity", identity.getPrivateKey(), new char[0], identity.getCertificateChain());
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, new char[0]);
            javax.net.ssl.TrustManager trust = new javax.net.ssl.X509TrustManager() {
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
                        throws java.security.cert.CertificateException {
                    if (verifier != null && !verifier.verify(chain)) {
                        throw new java.security.cert.CertificateException("the client's certificate is not trusted");
                    }
                }

                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }

                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[0];
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), new javax.net.ssl.TrustManager[] {trust}, null);
            String[] names = null;
            if (suites != null) {
                java.util.List<String> list = new java.util.ArrayList<>();
                for (int suite : suites) {
                    if (isCipherSuiteSupported(suite)) {
                        list.add(SUITES.get(suite));
                    }
                }
                names = list.isEmpty() ? null : list.toArray(new String[0]);
            }
            return new SSLServer(context, names, requireClientAuth);
        } catch (java.security.GeneralSecurityException | java.io.IOException e) {
            throw new com.tibco.security.AXSecurityException(e.getMessage());
        }
    }

    public boolean isCipherSuiteSupported(int suite) {
        String name = SUITES.get(suite);
        return name != null && supported.contains(name);
    }

    /**
     * A TLS client over JSSE: the identity's key (if any) is offered to the server, the verifier decides on the
     * server's chain, and only the given suites (module numbers; null: JSSE's defaults) are enabled.
     */
    public SSLClient createSSLClient(com.tibco.security.Identity identity, CertificateVerifier verifier, int[] suites,
            java.io.PrintStream tracer) throws com.tibco.security.AXSecurityException {
        try {
            javax.net.ssl.KeyManager[] keys = null;
            if (identity != null && identity.getPrivateKey() != null) {
                java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
                ks.load(null, null);
                ks.setKeyEntry("identity", identity.getPrivateKey(), new char[0], identity.getCertificateChain());
                javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, new char[0]);
                keys = kmf.getKeyManagers();
            }
            javax.net.ssl.TrustManager trust = new javax.net.ssl.X509TrustManager() {
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
                        throws java.security.cert.CertificateException {
                    if (verifier != null && !verifier.verify(chain)) {
                        throw new java.security.cert.CertificateException("the server's certificate is not trusted");
                    }
                }

                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[0];
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys, new javax.net.ssl.TrustManager[] {trust}, null);
            String[] names = null;
            if (suites != null) {
                java.util.List<String> list = new java.util.ArrayList<>();
                for (int suite : suites) {
                    if (isCipherSuiteSupported(suite)) {
                        list.add(SUITES.get(suite));
                    }
                }
                names = list.isEmpty() ? null : list.toArray(new String[0]);
            }
            return new SSLClient(context, names);
        } catch (java.security.GeneralSecurityException | java.io.IOException e) {
            throw new com.tibco.security.AXSecurityException(e.getMessage());
        }
    }

    /** The socket factory of such a client (as JavaMail's socketFactory properties take it). */
    public javax.net.ssl.SSLSocketFactory createSSLClientFactory(com.tibco.security.Identity identity, CertificateVerifier verifier,
            int[] suites, java.io.PrintStream tracer) throws com.tibco.security.AXSecurityException {
        return createSSLClient(identity, verifier, suites, tracer).getSocketFactory();
    }

    /** The same with the suites of a strength: JSSE's defaults, none exportable. */
    public javax.net.ssl.SSLSocketFactory createSSLClientFactory(com.tibco.security.Identity identity, CertificateVerifier verifier,
            com.tibco.security.RestrictedCiphers.CipherStrength strength) throws com.tibco.security.AXSecurityException {
        return createSSLClientFactory(identity, verifier, null, null);
    }

    /** The numbers of the suites JSSE supports. */
    public int[] getSupportedCipherSuites() {
        return SUITES.keySet().stream().filter(this::isCipherSuiteSupported).mapToInt(Integer::intValue).toArray();
    }
}
