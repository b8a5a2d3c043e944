/*
 * Tests HttpDriver's connector handling. One test builds a PKCS12 keystore with the JDK keytool
 * and writes an identity resource pointing at it. It then starts a secure Tomcat connector on a
 * free loopback port and connects over TLS, trusting that keystore. Another test builds an RSA
 * server key signed by an EC authority and checks that SSLUtilities.filterCipherSuites returns
 * only RSA suites. The last adds and removes a localhost connector. The TLS test sets the db
 * system property and initialises ServiceDomain before the driver starts, and undoes both in
 * finally.
 */
package com.tibco.bw.service.binding.bwhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpPortConfiguration;
import com.tibco.bw.service.binding.bwhttp.config.impl.DefaultBwHttpsConfiguration;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.EngineContext;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

/**
 * The HTTPS server as the HTTP binding starts it: HttpDriver adds a secure connector for the port
 * configuration and starts Tomcat on 127.0.0.1, whose TLS is the host's module (TIBCrypt* over
 * JSSE) with the identity of the HTTP Connection.
 */
public class HttpDriverTest {

    @Test
    public void servesOverTlsWithTheConnectionsIdentity() throws Exception {
        File project = Files.createTempDirectory("https-server").toFile();
        File keystore = new File(project, "server.p12");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret")
                .inheritIO().start().waitFor());
        // A url identity pointing at the keystore's file URI with its type and password; the HTTPS
        // configuration names it as /server.id.
        Files.write(new File(project, "server.id").toPath(), ("<repository xmlns='http://www.tibco.com/xmlns/repo/types/2002'>"
                + "<identity xmlns=''><objectType>url</objectType><url>" + keystore.toURI() + "</url><fileType>PKCS12</fileType>"
                + "<password>secret</password></identity></repository>").getBytes(StandardCharsets.UTF_8));
        System.setProperty("db", new File(project, "work").getPath());
        int port;
        // Binding port 0 on loopback picks a free port; try-with-resources releases it before
        // Tomcat binds the same number.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        ServiceDomain.init(new RepoAgent(project), null);
        DefaultBwHttpsConfiguration https = new DefaultBwHttpsConfiguration();
        https.setIdentityName("/server.id");
        DefaultBwHttpPortConfiguration configuration = new DefaultBwHttpPortConfiguration(https);
        configuration.setServerName("127.0.0.1");
        configuration.setServerPort(port);
        configuration.setSecure(true);
        HttpDriver driver = new HttpDriver();
        driver.setServerType("Tomcat");
        // Every EngineContext call on this proxy returns null, so the driver runs without engine
        // services.
        driver.setEngineContext((EngineContext) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {EngineContext.class}, (proxy, method, args) -> null));
        try {
            // The connector must be added before startListening; the secure flag and the identity
            // name make it serve TLS.
            driver.addConnector(configuration);
            driver.startListening();

            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keystore)) {
                ks.load(in, "secret".toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust material comes from the generated keystore, so the client accepts the
            // self-signed server certificate.
            tmf.init(ks);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + port + "/").openConnection();
            connection.setSSLSocketFactory(context.getSocketFactory());
            connection.connect();
            Certificate served = connection.getServerCertificates()[0];
            int status = connection.getResponseCode();
            // The served leaf must be exactly the keystore's certificate, showing the connection's
            // identity was used.
            assertEquals(ks.getCertificate("server"), served);
            // Any status from 200 to 599 passes; only that an HTTP answer came back over TLS
            // matters, not what is served at /.
            assertTrue("status " + status, status >= 200 && status < 600);
            connection.disconnect();
        } finally {
            // Cleanup runs even on failure, so the port, the domain and the property don't leak
            // into other tests.
            driver.stopListening();
            ServiceDomain.destroy();
            System.clearProperty("db");
        }
    }

    /** A server's RSA key whose certificate an EC authority signed (SHA256withECDSA) gets the RSA suites, not the DSA ones. */
    @Test
    public void anRsaKeySignedWithEcdsaGetsTheRsaSuites() throws Exception {
        File keystore = new File(Files.createTempDirectory("ec-signed").toFile(), "server.p12");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        // Steps: create an EC authority, create an RSA server key, request a certificate, sign it
        // with SHA256withECDSA, import it over the server entry, then delete the authority so only
        // the server entry remains.
        String[][] steps = {{"-genkeypair", "-alias", "ca", "-keyalg", "EC", "-dname", "CN=ca", "-ext", "bc:c", "-validity", "2"},
                {"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2"},
                {"-certreq", "-alias", "server", "-file", keystore + ".csr"},
                {"-gencert", "-alias", "ca", "-sigalg", "SHA256withECDSA", "-infile", keystore + ".csr", "-outfile", keystore + ".cer", "-validity", "2"},
                {"-importcert", "-alias", "server", "-file", keystore + ".cer", "-noprompt"}, {"-delete", "-alias", "ca"}};
        for (String[] step : steps) {
            java.util.List<String> command = new java.util.ArrayList<>(java.util.Arrays.asList(keytool));
            command.addAll(java.util.Arrays.asList(step));
            // These options are appended to every step so that all of them work on the same PKCS12
            // file with the same passwords.
            command.addAll(java.util.Arrays.asList("-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret"));
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        int[] suites = com.tibco.plugin.share.security.SSLUtilities.filterCipherSuites(false, com.tibco.security.ssl.SSLFactory.getInstance(),
                com.tibco.plugin.share.security.IdentityUtilities.createUrlIdentity(keystore.toURI().toString(), "PKCS12", "secret"));
        assertTrue(suites.length > 0);
        for (int suite : suites) {
            // Every returned suite must appear in STRONG_CIPHER_SUITES_RSA, so one picked by the
            // ECDSA signature rather than the RSA key fails here.
            assertTrue("suite " + suite, java.util.Arrays.stream(com.tibco.plugin.share.security.SecurityConstants.STRONG_CIPHER_SUITES_RSA).anyMatch(rsa -> rsa == suite));
        }
    }

    @Test
    public void removesTheConnectorAddedForLocalhost() throws Exception {
        DefaultBwHttpPortConfiguration configuration = new DefaultBwHttpPortConfiguration();
        configuration.setServerName("localhost");
        // No socket is opened; the test only inspects the service's connector list after the add
        // and the remove.
        configuration.setServerPort(8780);
        HttpDriver driver = new HttpDriver();
        driver.setEngineContext((EngineContext) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {EngineContext.class}, (proxy, method, args) -> null));
        driver.addConnector(configuration);
        driver.removeConnector(configuration);
        // An empty iterator from getConnectors shows removeConnector undid addConnector.
        assertFalse(driver.serverDescriptor.getService().getConnectors().hasNext());
    }
}
