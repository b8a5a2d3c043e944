package com.tibco.plugin.facebook;

import com.tibco.pe.plugin.Activity;
import com.tibco.plugin.Host;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import stubs.server.facebook.FacebookServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Authenticator;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The Graph API stand-in for a test: a keystore made with keytool (a certificate for
 * graph.facebook.com, api.facebook.com and 127.0.0.1, for the listener), the stand-in server on a free loopback port answering
 * with it, the activities' proxy settings pointing at it, and its certificate trusted.
 */
public class GraphStandIn extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private FacebookServer server;
    private SSLSocketFactory previous;
    private Authenticator authenticator;

    @Override
    protected void before() throws Throwable {
        folder.create();
        File keyStore = new File(folder.getRoot(), "graph.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "graph", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=graph.facebook.com", "-ext", "SAN=dns:graph.facebook.com,dns:api.facebook.com,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "changeit")
                .redirectErrorStream(true).start();
        // Drains keytool's merged output so a full pipe can't block it before waitFor returns.
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        // Port 0 takes any free port; the actual one is read back through getPort below.
        server = new FacebookServer(FacebookServer.tls(keyStore, "changeit".toCharArray())).start(0);
        System.setProperty("com.tibco.plugin.facebook.http.proxySet", "true");
        System.setProperty("com.tibco.plugin.facebook.http.proxyHost", "127.0.0.1");
        System.setProperty("com.tibco.plugin.facebook.http.proxyPort", String.valueOf(server.getPort()));
        // what -Djavax.net.ssl.trustStore does for a run, for this JVM's connections from now on
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            trusted.load(in, "changeit".toCharArray());
        }
        // Trusts only what the generated keystore holds for connections using this factory.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        // Saved before the default is replaced, so after() can restore it.
        previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        // the activities' requestor sets its own (JVM-wide) for proxy credentials
        authenticator = Authenticator.getDefault();
        // Only HttpsURLConnections created after this call pick up the new factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    @Override
    protected void after() {
        // Undoes before() step by step: stops the server, clears the properties, restores the
        // factory and authenticator, and removes the keystore.
        server.stop();
        System.clearProperty("com.tibco.plugin.facebook.http.proxySet");
        System.clearProperty("com.tibco.plugin.facebook.http.proxyHost");
        System.clearProperty("com.tibco.plugin.facebook.http.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(previous);
        // Restores the authenticator seen in before(), replacing any the requestor installed
        // during the test.
        Authenticator.setDefault(authenticator);
        folder.delete();
    }

    public FacebookServer server() {
        return server;
    }

    public File folder() {
        return folder.getRoot();
    }

    /** Runs the activity the way the engine does (configuration, schemas, init, eval) and returns its output element. */
    public static XiNode eval(Activity activity, String config, String input) throws Exception {
        return Host.eval(activity, new File("."), config, input);
    }

    static String text(XiNode node, String name) {
        // Returns the text of the child of node found under that name.
        return XiChild.getString(node, com.tibco.xml.data.primitive.ExpandedName.makeName(name));
    }
}
