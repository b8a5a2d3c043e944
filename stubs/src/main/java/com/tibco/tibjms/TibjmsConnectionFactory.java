// Stand-in for the engine vendor's JMS client: its connection factory, over the ActiveMQ client (a tibjmsnaming:// URL is read as tcp://).
package com.tibco.tibjms;

import org.apache.activemq.ActiveMQSslConnectionFactory;

public class TibjmsConnectionFactory extends ActiveMQSslConnectionFactory {
    public TibjmsConnectionFactory() {
    }

    public TibjmsConnectionFactory(String serverUrl) {
        super(toBrokerUrl(serverUrl));
        // a queue consumer holds at most one message ahead of its receive, so an idle consumer
        // does not keep the messages another consumer's selector wants
        getPrefetchPolicy().setQueuePrefetch(1);
    }

    /**
     * A factory for the URL with the client id (none: null) and the SSL settings an ssl:// URL uses: the
     * trusted certificates' files (none: the JDK's trust), the identity keystore and its password, host
     * name verification off when asked (a plain connection ignores them).
     */
    public TibjmsConnectionFactory(String serverUrl, String clientId, java.util.Map<String, Object> properties) {
        this(serverUrl);
        if (clientId != null) {
            setClientID(clientId);
        }
        if (properties == null || !getBrokerURL().contains("ssl://")) {
            return;
        }
        try {
            Object certs = properties.get("com.tibco.tibjms.ssl.trusted_certs");
            javax.net.ssl.TrustManager[] trust = null;
            if (certs instanceof java.util.Collection && !((java.util.Collection<?>) certs).isEmpty()) {
                java.security.KeyStore store = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
                store.load(null, null);
                for (Object file : (java.util.Collection<?>) certs) {
                    try (java.io.InputStream in = new java.io.FileInputStream(file.toString())) {
                        for (java.security.cert.Certificate c : java.security.cert.CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                            store.setCertificateEntry("trusted" + store.size(), c);
                        }
                    }
                }
                javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(store);
                trust = tmf.getTrustManagers();
            }
            Object identity = properties.get("com.tibco.tibjms.ssl.identity");
            javax.net.ssl.KeyManager[] keys = null;
            if (identity != null && identity.toString().length() > 0) {
                Object password = properties.get("com.tibco.tibjms.ssl.password");
                char[] secret = password == null ? new char[0] : password.toString().toCharArray();
                java.security.KeyStore store = java.security.KeyStore.getInstance(identity.toString().endsWith(".jks") ? "JKS" : "PKCS12");
                try (java.io.InputStream in = new java.io.FileInputStream(identity.toString())) {
                    store.load(in, secret);
                }
                javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, secret);
                keys = kmf.getKeyManagers();
            }
            setKeyAndTrustManagers(keys, trust, null);
        } catch (Exception e) {
            throw new IllegalStateException("SSL settings: " + e.getMessage(), e);
        }
        if (Boolean.FALSE.equals(properties.get("com.tibco.tibjms.naming.ssl_enable_verify_host")) && !getBrokerURL().contains("verifyHostName")) {
            setBrokerURL(getBrokerURL() + (getBrokerURL().contains("?") ? "&" : "?") + "socket.verifyHostName=false");
        }
    }

    /** tibjmsnaming://host:port (or tcp://) as the ActiveMQ client's tcp://host:port; several URLs (a,b) fail over. */
    public static String toBrokerUrl(String serverUrl) {
        if (serverUrl == null || serverUrl.trim().length() == 0) {
            return "tcp://127.0.0.1:61616";
        }
        String[] urls = serverUrl.trim().split("[,+]");
        StringBuilder s = new StringBuilder();
        for (String url : urls) {
            url = url.trim();
            if (url.startsWith("tibjmsnaming://")) {
                url = "tcp://" + url.substring("tibjmsnaming://".length());
            } else if (!url.contains("://")) {
                url = "tcp://" + url;
            }
            s.append(s.length() == 0 ? "" : ",").append(url);
        }
        return urls.length > 1 ? "failover:(" + s + ")" : s.toString();
    }
}
