// Stand-in for the engine vendor's JMS client: its JNDI context factory, over ActiveMQ's (tibjmsnaming:// read as tcp://; binds QueueConnectionFactory, TopicConnectionFactory, XAConnectionFactory, ConnectionFactory; the naming environment's SSL settings make them SSL factories).
package com.tibco.tibjms.naming;

import com.tibco.tibjms.TibjmsConnectionFactory;
import com.tibco.tibjms.TibjmsXAConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQSslConnectionFactory;
import org.apache.activemq.jndi.ActiveMQInitialContextFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TibjmsInitialContextFactory extends ActiveMQInitialContextFactory {
    /** The naming environment's SSL settings (as the JMS connection sets them). */
    static final String PROTOCOL = "com.tibco.tibjms.naming.security_protocol";
    static final String TRUSTED_CERTS = "com.tibco.tibjms.naming.ssl_trusted_certs";
    static final String VERIFY_HOST_NAME = "com.tibco.tibjms.naming.ssl_enable_verify_hostname";
    static final String IDENTITY = "com.tibco.tibjms.naming.ssl_identity";
    static final String PASSWORD = "com.tibco.tibjms.naming.ssl_password";

    public Context getInitialContext(Hashtable environment) throws NamingException {
        Hashtable env = new Hashtable(environment);
        Object url = env.get(Context.PROVIDER_URL);
        if (url != null) {
            String brokerUrl = TibjmsConnectionFactory.toBrokerUrl(url.toString());
            if ("ssl".equals(env.get(PROTOCOL)) && Boolean.FALSE.equals(env.get(VERIFY_HOST_NAME)) && !brokerUrl.contains("verifyHostName")) {
                brokerUrl += (brokerUrl.contains("?") ? "&" : "?") + "socket.verifyHostName=false";
            }
            env.put(Context.PROVIDER_URL, brokerUrl);
            if (!answers(brokerUrl)) {
                throw new ServiceUnavailableException("No JMS server answers at " + url);
            }
        }
        return super.getInitialContext(env);
    }

    /** Whether a server accepts a connection at one of the URL's host:port addresses. */
    private static boolean answers(String brokerUrl) {
        Matcher address = Pattern.compile("//([^:/,()]+):(\\d+)").matcher(brokerUrl);
        while (address.find()) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(address.group(1), Integer.parseInt(address.group(2))), 2000);
                return true;
            } catch (IOException e) {
                // the next address
            }
        }
        return false;
    }

    /** As ActiveMQ's, the client's factory (see TibjmsConnectionFactory); with SSL settings when the environment asks. */
    protected ActiveMQConnectionFactory createConnectionFactory(Hashtable environment) throws URISyntaxException {
        ActiveMQSslConnectionFactory factory = needsXA(environment) ? new TibjmsXAConnectionFactory() : new TibjmsConnectionFactory();
        Properties properties = new Properties();
        properties.putAll(environment);
        factory.setProperties(properties);
        if ("ssl".equals(environment.get(PROTOCOL))) {
            try {
                factory.setKeyAndTrustManagers(keyManagers(environment), trustManagers(environment), null);
            } catch (Exception e) {
                throw new IllegalStateException("SSL settings: " + e.getMessage(), e);
            }
        }
        return factory;
    }

    /** The trusted certificates the environment holds; none: the JDK's default trust. */
    private static TrustManager[] trustManagers(Hashtable environment) throws Exception {
        // Only a collection of Certificate objects is used. TIBCO's client also takes certificate
        // file names. Here a single String is ignored and falls back to the JDK's default trust,
        // while a collection of names fails the Certificate cast and ends in an
        // IllegalStateException.
        Object certs = environment.get(TRUSTED_CERTS);
        if (!(certs instanceof Collection) || ((Collection) certs).isEmpty()) {
            return null;
        }
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        int i = 0;
        for (Object c : (Collection) certs) {
            trust.setCertificateEntry("trusted" + i++, (Certificate) c);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        return tmf.getTrustManagers();
    }

    /** The identity: a keystore file (PKCS12 or JKS) and its password; none: no client certificate. */
    private static KeyManager[] keyManagers(Hashtable environment) throws Exception {
        Object identity = environment.get(IDENTITY);
        if (identity == null) {
            return null;
        }
        String location = identity.toString();
        char[] password = environment.get(PASSWORD) == null ? new char[0] : environment.get(PASSWORD).toString().toCharArray();
        KeyStore keys = KeyStore.getInstance(location.endsWith(".jks") ? "JKS" : "PKCS12");
        try (InputStream in = location.contains(":/") ? new URI(location).toURL().openStream() : new FileInputStream(location)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        return kmf.getKeyManagers();
    }
}
