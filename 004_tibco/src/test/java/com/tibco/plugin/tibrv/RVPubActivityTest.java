/*
 * Drives the Rendezvous publish activity and the Rendezvous event source through an RvEngine
 * harness whose project root is a temporary folder. Each test first writes a transport resource
 * with its own service number. Where a subscriber is needed, it is started before the publisher is
 * evaluated, and its event is then taken with engine.nextEvent. Secure-transport tests also write
 * a daemon certificate and an identity resource into the project folder. They check which
 * certificate text reached the daemon by reading TibrvSdContext's static DAEMON_CERTS map by
 * reflection. Faults are checked through the error code carried by RVPluginException.
 */
package com.tibco.plugin.tibrv;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Send Rendezvous Message and the Rendezvous Subscriber: typed fields, wildcard subject, the subject from the input. */
public class RVPubActivityTest {
    /**
     * A fresh folder per test serves as the project root, so transport and identity files written
     * by one test are not seen by another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The schema is given to both publisher and subscriber: an order element with a string id and
     * an int quantity, so the body's children are mapped to typed fields.
     */
    static final String ORDER = "<xsdString><xsd:element xmlns:xsd='http://www.w3.org/2001/XMLSchema' name='order'><xsd:complexType><xsd:sequence>"
            + "<xsd:element name='id' type='xsd:string'/><xsd:element name='quantity' type='xsd:int'/></xsd:sequence></xsd:complexType></xsd:element></xsdString>";

    @Test
    public void sendsTheBodyAsFieldsToASubscriberOnAWildcard() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        engine.transport("Pub.rvtransport", "<service>9101</service>");
        // The subscriber listens on orders.*, so a message sent on orders.new matches the wildcard
        // even though the publisher's configured subject is orders.default.
        RVEventSource subscriber = (RVEventSource) engine.start(new RVEventSource(),
                "<sharedChannel>/Pub.rvtransport</sharedChannel><subject>orders.*</subject>" + ORDER);
        try {
            // The input's subject orders.new is meant to win over the configured orders.default;
            // the sendSubject assertion below proves which one was used.
            engine.eval(new RVPubActivity(), "<sharedChannel>/Pub.rvtransport</sharedChannel><subject>orders.default</subject>" + ORDER,
                    "<ActivityInput><subject>orders.new</subject><body><id>A-1</id><quantity>3</quantity></body></ActivityInput>");
            XiNode event = engine.nextEvent();
            assertEquals("orders.new", XiChild.getString(event, ExpandedName.makeName("sendSubject")));
            XiNode body = XiChild.getChild(event, ExpandedName.makeName("body"));
            assertEquals("3", XiChild.getString(body, ExpandedName.makeName("quantity")));
        } finally {
            // Destroyed in finally so the subscriber stops listening even when an assertion fails.
            subscriber.destroy();
        }
    }

    @Test
    public void noSubjectIsAFault() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        engine.transport("NoSubject.rvtransport", "<service>9102</service>");
        try {
            // Neither the configuration nor the input names a subject, so evaluation must throw;
            // fail() catches the case where it returns normally.
            engine.eval(new RVPubActivity(), "<sharedChannel>/NoSubject.rvtransport</sharedChannel>", "<ActivityInput/>");
            fail();
        } catch (RVPluginException e) {
            assertEquals("BW-TIBRV-100013", e.getErrorCode());
        }
    }

    /** A daemon certificate given as a local file path (it holds ':') reaches the daemon as the file's text, no more. */
    @Test
    public void aLocalDaemonCertificateFileIsReadAsItIs() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        String cert = "-----BEGIN CERTIFICATE-----\nMIIC\n-----END CERTIFICATE-----\n";
        // The certificate is placed in the project root, and the absolute path of this file is
        // written into the cert element below.
        java.nio.file.Path local = tmp.getRoot().toPath().resolve("local:daemon.cert");
        java.nio.file.Files.write(local, cert.getBytes("UTF-8"));
        // A usernamePassword identity, referenced from the transport by the project-relative path
        // /rvuser.id.
        java.nio.file.Files.write(tmp.getRoot().toPath().resolve("rvuser.id"), ("<repository xmlns='http://www.tibco.com/xmlns/repo/types/2002'>"
                + "<identity xmlns=''><objectType>usernamePassword</objectType><username>rvuser</username><password>rvsecret</password>"
                + "</identity></repository>").getBytes("UTF-8"));
        // Daemon 7500 with useSsl true configures a secure-daemon transport, so the certificate
        // and identity are both needed when the message is sent.
        engine.transport("LocalCert.rvtransport", "<service>9105</service><daemon>7500</daemon><useSsl>true</useSsl>"
                + "<ssl xmlns='http://www.tibco.com/xmlns/aemeta/services/2002'><cert>" + local + "</cert><identity>/rvuser.id</identity></ssl>");
        engine.eval(new RVPubActivity(), "<sharedChannel>/LocalCert.rvtransport</sharedChannel><subject>orders.new</subject>" + ORDER,
                "<ActivityInput><body><id>A-3</id><quantity>1</quantity></body></ActivityInput>");
        // DAEMON_CERTS is private static state. containsValue only passes if the stored text
        // equals the file's content exactly, with nothing added or stripped.
        java.lang.reflect.Field certs = com.tibco.tibrv.TibrvSdContext.class.getDeclaredField("DAEMON_CERTS");
        certs.setAccessible(true);
        org.junit.Assert.assertTrue(((java.util.Map<?, ?>) certs.get(null)).containsValue(cert));
    }

    /** A URL identity whose file can't be read fails the secure transport: nothing is sent without the user's credentials. */
    @Test
    public void anUnreadableIdentityFileFailsTheSend() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        // The daemon certificate is present, so only the identity can be what is missing.
        java.nio.file.Files.write(tmp.getRoot().toPath().resolve("daemon.cert"), "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n".getBytes("UTF-8"));
        // The identity points by file URL at missing.pem, which the test never creates.
        java.nio.file.Files.write(tmp.getRoot().toPath().resolve("rvuser.id"), ("<repository xmlns='http://www.tibco.com/xmlns/repo/types/2002'>"
                + "<identity xmlns=''><objectType>url</objectType><url>" + new java.io.File(tmp.getRoot(), "missing.pem").toURI() + "</url>"
                + "<password>rvsecret</password></identity></repository>").getBytes("UTF-8"));
        engine.transport("NoIdentity.rvtransport", "<service>9106</service><daemon>7500</daemon><useSsl>true</useSsl>"
                + "<ssl xmlns='http://www.tibco.com/xmlns/aemeta/services/2002'><cert>/daemon.cert</cert><identity>/rvuser.id</identity></ssl>");
        try {
            engine.eval(new RVPubActivity(), "<sharedChannel>/NoIdentity.rvtransport</sharedChannel><subject>orders.new</subject>" + ORDER,
                    "<ActivityInput><body><id>A-4</id><quantity>1</quantity></body></ActivityInput>");
            fail("sent without the identity");
        } catch (RVPluginException e) {
            // The unreadable identity surfaces as this error code rather than as a send.
            assertEquals("BW-TIBRV-100000", e.getErrorCode());
        }
    }

    /** Raw output: the job holds the received message (checked in), the output its handle; a secure-daemon transport records the daemon's certificate. */
    @Test
    public void rawOutputOverASecureDaemonTransport() throws Exception {
        RvEngine engine = new RvEngine(tmp.getRoot());
        String cert = "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n";
        java.nio.file.Files.write(tmp.getRoot().toPath().resolve("daemon.cert"), cert.getBytes("UTF-8"));
        java.nio.file.Files.write(tmp.getRoot().toPath().resolve("rvuser.id"), ("<repository xmlns='http://www.tibco.com/xmlns/repo/types/2002'>"
                + "<identity xmlns=''><objectType>usernamePassword</objectType><username>rvuser</username><password>rvsecret</password>"
                + "</identity></repository>").getBytes("UTF-8"));
        engine.transport("Secure.rvtransport", "<service>9103</service><daemon>7500</daemon><useSsl>true</useSsl>"
                + "<ssl xmlns='http://www.tibco.com/xmlns/aemeta/services/2002'><cert>/daemon.cert</cert><identity>/rvuser.id</identity></ssl>");
        RVEventSource subscriber = (RVEventSource) engine.start(new RVEventSource(),
                "<sharedChannel>/Secure.rvtransport</sharedChannel><subject>orders.new</subject><wantsRawRVObjectForOutput>true</wantsRawRVObjectForOutput>");
        try {
            engine.eval(new RVPubActivity(), "<sharedChannel>/Secure.rvtransport</sharedChannel><subject>orders.new</subject>" + ORDER,
                    "<ActivityInput><body><id>A-2</id><quantity>1</quantity></body></ActivityInput>");
            XiNode event = engine.nextEvent();
            XiNode body = XiChild.getChild(event, ExpandedName.makeName("body"));
            org.junit.Assert.assertTrue(XiChild.getString(body, ExpandedName.makeName("rawObject")).startsWith("checkedObject"));
            // The map is static and shared across tests, so entries from other tests may be
            // present; only containsValue is asserted, not its size.
            java.lang.reflect.Field certs = com.tibco.tibrv.TibrvSdContext.class.getDeclaredField("DAEMON_CERTS");
            certs.setAccessible(true);
            org.junit.Assert.assertTrue(((java.util.Map<?, ?>) certs.get(null)).containsValue(cert));
        } finally {
            subscriber.destroy();
        }
    }
}
