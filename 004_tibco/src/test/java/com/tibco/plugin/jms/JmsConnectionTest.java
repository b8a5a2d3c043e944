/*
 * Tests the JMS Connection shared resource against a broker. It connects through a JNDI naming
 * URL, through a provider URL with an XA factory, and over SSL with a certificate folder, and
 * checks the fault codes when no broker listens or JNDI has no URL. One JmsEngine over a temporary
 * folder serves all tests. Each test writes its own connection resource with engine.connection and
 * points a Queue Send configuration at it by replacing the default connection reference from
 * sendConfig. A send counts as working when its output carries a MessageID.
 */
package com.tibco.plugin.jms;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.net.ServerSocket;

import static com.tibco.plugin.jms.JmsSendReceiveTest.sendConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** The JMS Connection resource: through JNDI, and its errors (no broker, JNDI without a URL). */
public class JmsConnectionTest {
    /**
     * Used as a plain object rather than a rule, so it is created and deleted by hand around the
     * whole class.
     */
    private static final TemporaryFolder TMP = new TemporaryFolder();
    private static JmsEngine engine;

    @BeforeClass
    public static void startBroker() throws Exception {
        TMP.create();
        engine = new JmsEngine(TMP.getRoot());
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        engine.stop();
        TMP.delete();
    }

    /**
     * The url argument is inserted as given, so jndi("") produces a naming environment with no
     * NamingURL element at all.
     */
    private static String jndi(String url) {
        return "<NamingEnvironment><UseJNDI>true</UseJNDI>" + url + "<NamingInitialContextFactory>"
                + "com.tibco.tibjms.naming.TibjmsInitialContextFactory</NamingInitialContextFactory><TopicFactoryName>TopicConnectionFactory"
                + "</TopicFactoryName><QueueFactoryName>QueueConnectionFactory</QueueFactoryName></NamingEnvironment>";
    }

    /** The factory comes from JNDI; a queue not bound there is made by the session. */
    @Test
    public void sendsThroughJndi() throws Exception {
        engine.connection("Jndi.sharedjmscon", jndi("<NamingURL>" + engine.broker.getUrl().replace("tcp:", "tibjmsnaming:") + "</NamingURL>"));
        assertNotNull(XiChild.getString(engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "jndi.orders", "")
                .replace("/JMSConnection.sharedjmscon", "/Jndi.sharedjmscon"), "<Body>x</Body>"), ExpandedName.makeName(JmsEngine.NS, "MessageID")));
    }

    /** Without JNDI the factory is made from the provider URL, an XA one when asked. */
    @Test
    public void sendsThroughAnXaFactoryFromTheUrl() throws Exception {
        // UseXACF sits beside NamingEnvironment at the top level of the resource's configuration.
        engine.connection("Xa.sharedjmscon", "<NamingEnvironment><UseJNDI>false</UseJNDI><ProviderURL>" + engine.broker.getUrl()
                + "</ProviderURL><TopicFactoryName>T</TopicFactoryName><QueueFactoryName>Q</QueueFactoryName></NamingEnvironment><UseXACF>true</UseXACF>");
        assertNotNull(XiChild.getString(engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "xa.orders", "")
                .replace("/JMSConnection.sharedjmscon", "/Xa.sharedjmscon"), "<Body>x</Body>"), ExpandedName.makeName(JmsEngine.NS, "MessageID")));
    }

    /** With SSL the JNDI factories speak SSL, trusting the certificates of the resource's certificate folder. */
    @Test
    public void sendsOverSsl() throws Exception {
        java.io.File keystore = new java.io.File(TMP.getRoot(), "broker.p12");
        java.io.File certs = new java.io.File(TMP.getRoot(), "certs");
        certs.mkdir();
        // keytool is taken from the running JDK, so no tool on the PATH is needed.
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        for (String[] command : new String[][] {
                {keytool, "-genkeypair", "-alias", "broker", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                        "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret"},
                {keytool, "-exportcert", "-rfc", "-alias", "broker", "-keystore", keystore.getPath(), "-storepass", "secret",
                        "-file", new java.io.File(certs, "broker.pem").getPath()}}) {
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        // A second broker on a free port serves TLS with that keystore and is stopped in the
        // finally block even when the send fails.
        stubs.server.jms.Broker ssl = stubs.server.jms.Broker.start(0, keystore.getPath(), "secret");
        try {
            // /certs names the certs folder created above, as a path in the temporary folder that
            // the engine works in.
            engine.connection("Ssl.sharedjmscon", jndi("<NamingURL>" + ssl.getUrl() + "</NamingURL>") + "<useSsl>true</useSsl>"
                    + "<ssl xmlns='http://www.tibco.com/xmlns/aemeta/services/2002'><cert>/certs</cert><verifyHostName>true</verifyHostName></ssl>");
            assertNotNull(XiChild.getString(engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "ssl.orders", "")
                    .replace("/JMSConnection.sharedjmscon", "/Ssl.sharedjmscon"), "<Body>x</Body>"), ExpandedName.makeName(JmsEngine.NS, "MessageID")));
        } finally {
            ssl.stop();
        }
    }

    @Test
    public void noBrokerAndNoJndiUrlAreTheirFaults() throws Exception {
        int free;
        // A free loopback port is taken and its socket closed, so nothing listens there and the
        // NoBroker connection cannot connect.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            free = s.getLocalPort();
        }
        engine.connection("NoBroker.sharedjmscon", "<NamingEnvironment><UseJNDI>false</UseJNDI><ProviderURL>tcp://127.0.0.1:" + free
                + "</ProviderURL><TopicFactoryName>T</TopicFactoryName><QueueFactoryName>Q</QueueFactoryName></NamingEnvironment>");
        engine.connection("NoUrl.sharedjmscon", jndi(""));
        // Each pair is a connection path and the fault code expected from sending through it; fail
        // reports the expected code when no exception is thrown.
        for (String[] c : new String[][] {{"/NoBroker.sharedjmscon", "BW-JMS-100005"}, {"/NoUrl.sharedjmscon", "BW-JMS-100003"}}) {
            try {
                engine.eval(new JMSQueueSendActivity(), sendConfig("Text", "none", "").replace("/JMSConnection.sharedjmscon", c[0]), "<Body>x</Body>");
                fail(c[1]);
            } catch (ActivityException e) {
                assertEquals(c[1], e.getCode());
            }
        }
    }
}
