/*
 * Exercises Send Mail and Receive Mail end to end against a fresh mail server per test. `send`
 * evaluates the send activity synchronously, and a fault comes back as a thrown exception.
 * `receive` starts the polling event source, takes its first event, and waits for the inbox to
 * drain before shutting the source down. Tests then check the server's own state (messages
 * received, inbox count) or the event's XML children, and files on disk when attachments are
 * written out. The two config-error tests skip the engine and call `setConfigParms` directly,
 * reading the first config error's code.
 */
package com.tibco.plugin.mail;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.EventSource;
import com.tibco.plugin.share.mail.InvalidInputException;
import com.tibco.plugin.share.mail.SendFailedException;
import com.tibco.plugin.share.mail.UnknownHostException;
import com.tibco.plugin.tibrv.RvEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.server.mail.MailServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Send Mail and Receive Mail against an embedded GreenMail on free loopback ports: SMTP and POP3, the
 * plug-in's own POP3 provider when attachments are written to files, SMTPS and POP3S, and Send Mail's faults.
 */
public class MailActivitiesTest {
    /**
     * Namespace of the mailActivityInput element that `send` wraps around the input fields.
     */
    static final String NS = "http://www.tibco.com/namespaces/tnt/plugins/mail";
    /**
     * Common input fields. The recipient is the server's own account, so `receive` finds the
     * message. Several tests assert the subject "order 42" and body "3 widgets", and the
     * dot-stuffing test rewrites that body text.
     */
    static final String ORDER = "<from>orders@example.com</from><to>" + MailServer.ADDRESS + "</to><subject>order 42</subject>"
            + "<bodyText>3 widgets</bodyText>";
    /**
     * One attachment named order-42.txt whose data is the base64 of "order 42". Receiving tests
     * decode it back with the MIME decoder before comparing.
     */
    static final String ATTACHMENT = "<attachmentNames>order-42.txt</attachmentNames><attachmentData>"
            + Base64.getEncoder().encodeToString("order 42".getBytes(StandardCharsets.UTF_8)) + "</attachmentData>";
    /**
     * Config template with %s for the target folder. The
     * writeToFileIntoAMissingFolderIsAConfigError test flips createNonExistDir by replacing the
     * literal "true</createNonExistDir>", so that text must stay as written.
     */
    static final String TO_FILE = "<newMimeSupport>true</newMimeSupport><policies><incomingAttachmentPolicy><writeToFile>true</writeToFile>"
            + "<writeToFileDir>%s</writeToFileDir><createNonExistDir>true</createNonExistDir></incomingAttachmentPolicy></policies>";

    /**
     * Holds the project folder, the folders attachments are written to and the generated keystore;
     * all are deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started anew before each test, so message counts and the inbox start empty.
     */
    private MailServer server;
    /**
     * Folder the engine and the RepoAgent resolve project paths against; the SSL test puts its
     * certs folder here and names it as /certs.
     */
    private File project;
    private RvEngine engine;

    @Before
    public void start() throws Exception {
        server = MailServer.start(0, 0);
        project = tmp.newFolder("project");
        // The engine gets the project folder, so every activity run through it sees the same
        // project.
        engine = new RvEngine(project);
    }

    @After
    public void stop() {
        // Stops only the default server; the SSL test stops its own second server itself.
        server.stop();
    }

    private void send(String host, String config, String fields) throws Exception {
        // The host value is host:port. Extra config elements follow it, and the fields go inside
        // the namespaced input element, so a test can add cc, bcc or attachments by concatenation.
        engine.eval(new MailPubActivity(), "<host>" + host + "</host>" + config, "<mail:mailActivityInput xmlns:mail='" + NS + "'>"
                + fields + "</mail:mailActivityInput>");
    }

    /** Receive Mail's first event, polling every second and deleting what it processed. */
    private XiNode receive(int port, String config) throws Exception {
        // Polls every second as the server's user and deletes each message after processing it,
        // which is what lets the tests assert an empty inbox afterwards.
        EventSource source = engine.start(new MailEventSource(), "<host>127.0.0.1:" + port + "</host><username>" + MailServer.USER
                + "</username><password>" + MailServer.PASSWORD + "</password><pollinginterval>1</pollinginterval><deletemail>true"
                + "</deletemail>" + config);
        try {
            XiNode event = engine.nextEvent();
            // the poller deletes what it processed after the event: let it finish before it is stopped
            for (int i = 0; i < 300 && inbox() > 0; i++) {
                // At most 300 pauses of 100 ms, about 30 seconds. The loop ends without failing,
                // so a poller that never deletes is caught by an inbox assertion instead.
                Thread.sleep(100);
            }
            return event;
        } finally {
            // Runs even when nextEvent throws, so no poller keeps running after the test;
            // deactivate comes before destroy.
            source.deactivate();
            source.destroy();
        }
    }

    private static String text(XiNode node, String name) {
        // Reads a child by its local name only, with no namespace, which is how the event's plain
        // fields are addressed.
        return XiChild.getString(node, ExpandedName.makeName(name));
    }

    private int inbox() throws Exception {
        // Counts the messages in the user's INBOX through GreenMail's IMAP manager. GreenMail
        // keeps one mailbox store for all protocols, so deletions made over POP3 show up here.
        return server.getGreenMail().getManagers().getImapHostManager()
                .getInbox(server.getGreenMail().getUserManager().getUser(MailServer.USER)).getMessageCount();
    }

    @Test
    public void sendsToEveryRecipientAndReceivesOverPop3() throws Exception {
        send("127.0.0.1:" + server.getSmtpPort(), "", ORDER + "<cc>sales@example.com</cc><bcc>audit@example.com</bcc>" + ATTACHMENT);
        // One message for each of to, cc and bcc, which gives 3. The received event only shows cc,
        // since bcc is not part of the headers that reach the reader.
        assertEquals(3, server.getGreenMail().getReceivedMessages().length);
        XiNode event = receive(server.getPop3Port(), "");
        assertEquals("order 42", text(event, "subject"));
        assertEquals("sales@example.com", text(event, "cc"));
        assertEquals("3 widgets", text(event, "bodyText"));
        assertEquals("order-42.txt", text(event, "attachmentNames"));
        // The MIME decoder tolerates line breaks in the base64 text, and trim drops any trailing
        // line end the data may carry.
        assertEquals("order 42", new String(Base64.getMimeDecoder().decode(text(event, "attachmentData")), StandardCharsets.UTF_8).trim());
        assertEquals("deleted after it was processed", 0, inbox());
    }

    @Test
    public void sendsToAListEndingInASeparator() throws Exception {
        // The to address plus two cc addresses makes 3. The empty entry after the final ';' adds
        // no recipient.
        send("127.0.0.1:" + server.getSmtpPort(), "", ORDER + "<cc>sales@example.com;audit@example.com;</cc>");
        assertEquals(3, server.getGreenMail().getReceivedMessages().length);
    }

    /** Two attachments, each with its own data: the input is typed (attachmentData base64Binary) as the engine hands it. */
    @Test
    public void sendsEachAttachmentWithItsOwnData() throws Exception {
        send("127.0.0.1:" + server.getSmtpPort(), "", ORDER + ATTACHMENT + "<attachmentNames>order-43.txt</attachmentNames><attachmentData>"
                + Base64.getEncoder().encodeToString("order 43".getBytes(StandardCharsets.UTF_8)) + "</attachmentData>");
        Iterator<XiNode> data = XiChild.getIterator(receive(server.getPop3Port(), ""), ExpandedName.makeName("attachmentData"));
        // Skips the first attachment's data so the assertion checks that the second part carries
        // "order 43" rather than a copy of the first.
        data.next();
        assertEquals("order 43", new String(Base64.getMimeDecoder().decode(data.next().getStringValue()), StandardCharsets.UTF_8).trim());
    }

    /** A part without a file name still gets a name, so each name stays with its own data. */
    @Test
    public void receivesANameForEachAttachment() throws Exception {
        // Delivered straight into the user's mailbox, bypassing SMTP. The raw multipart has three
        // parts: the headerless "3 widgets" body, a headerless "no name" part, and a part with a
        // filename. The names are therefore expected in the order UNKNOWN, then order-42.txt.
        server.getGreenMail().getUserManager().getUser(MailServer.USER).deliver(GreenMailUtil.newMimeMessage("From: orders@example.com\r\n"
                + "Subject: order 42\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\n\r\n3 widgets\r\n"
                + "--b\r\n\r\nno name\r\n--b\r\nContent-Disposition: attachment; filename=order-42.txt\r\n\r\norder 42\r\n--b--\r\n"));
        Iterator<XiNode> names = XiChild.getIterator(receive(server.getPop3Port(), ""), ExpandedName.makeName("attachmentNames"));
        assertEquals("UNKNOWN", names.next().getStringValue());
        assertEquals("order-42.txt", names.next().getStringValue());
    }

    private static XiNode mimePart(XiNode event) {
        // First mimePart inside the mimeEnvelopeElement of the tibco MIME namespace, where
        // newMimeSupport puts the attachments.
        return XiChild.getChild(XiChild.getChild(event, ExpandedName.makeName("http://xmlns.tibco.com/encodings/mime",
                "mimeEnvelopeElement")), ExpandedName.makeName("mimePart"));
    }

    @Test
    public void mimeOutputHoldsTheAttachmentsAsParts() throws Exception {
        send("127.0.0.1:" + server.getSmtpPort(), "", ORDER + ATTACHMENT);
        XiNode event = receive(server.getPop3Port(), "<newMimeSupport>true</newMimeSupport>");
        assertEquals("3 widgets", text(event, "bodyText"));
        // With newMimeSupport, the attachment's bytes are read from mimePart's binaryContent and
        // compared without trim, unlike the attachmentData checks.
        assertEquals("order 42", new String(Base64.getMimeDecoder().decode(text(mimePart(event), "binaryContent")), StandardCharsets.UTF_8));
    }

    @Test
    public void writesMessageAndAttachmentsToFilesThroughItsOwnProvider() throws Exception {
        // The folder does not exist yet; TO_FILE's createNonExistDir makes the receiver create it.
        File dir = new File(tmp.getRoot(), "files");
        send("127.0.0.1:" + server.getSmtpPort(), "", ORDER + ATTACHMENT);
        XiNode event = receive(server.getPop3Port(), String.format(TO_FILE, dir));
        XiNode body = XiChild.getChild(event, ExpandedName.makeName("http://xmlns.tibco.com/body", "bodyElement"));
        // the body names the file POP3 retrieved the message into
        assertTrue(Files.readString(new File(text(body, "fileName")).toPath()).contains("Subject: order 42"));
        // the attachment's file holds its part only, up to the part's boundary
        assertEquals("order 42", Files.readString(new File(text(mimePart(event), "fileName")).toPath()));
    }

    /** POP3 sends a body line that starts with a dot with one more dot (RFC 1939); the file holds the line as sent. */
    @Test
    public void ownProviderRemovesTheDotStuffing() throws Exception {
        File dir = new File(tmp.getRoot(), "files");
        // Puts a body line that begins with a dot, which the POP3 transfer sends as "..5
        // discount".
        send("127.0.0.1:" + server.getSmtpPort(), "", ORDER.replace("3 widgets", "3 widgets\n.5 discount"));
        XiNode event = receive(server.getPop3Port(), String.format(TO_FILE, dir));
        XiNode body = XiChild.getChild(event, ExpandedName.makeName("http://xmlns.tibco.com/body", "bodyElement"));
        String message = Files.readString(new File(text(body, "fileName")).toPath());
        assertTrue(message, message.contains("\n.5 discount") && !message.contains("..5 discount"));
    }

    @Test
    public void smtpsAndPop3sWithTheProjectsCertificates() throws Exception {
        // Throwaway keystore outside the project; only the exported PEM goes under project/certs.
        File keystore = new File(tmp.getRoot(), "mail.p12");
        File certs = new File(project, "certs");
        certs.mkdirs();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        for (String[] command : new String[][] {
                {keytool, "-genkeypair", "-alias", "mail", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                        "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret"},
                {keytool, "-exportcert", "-rfc", "-alias", "mail", "-keystore", keystore.getPath(), "-storepass", "secret",
                        "-file", new File(certs, "mail.pem").getPath()}}) {
            // A non-zero exit code from keytool fails the test here, before any server starts.
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        // A second server whose SSL ports are served with the generated keystore and its password.
        MailServer ssl = MailServer.start(0, 0, 0, 0, keystore.getPath(), "secret");
        String trust = "<useSsl>true</useSsl><ssl xmlns='http://www.tibco.com/xmlns/aemeta/services/2002'><cert>/certs</cert>"
                + "<verifyHostName>true</verifyHostName><strongCipherSuitesOnly>false</strongCipherSuitesOnly></ssl>";
        // A JVM-wide system property, so the finally block clears it to keep it from reaching
        // later tests.
        System.setProperty("bw.plugin.mail.enableStartTLS", "false");
        try {
            // SMTPS with authentication as the server's user, trusting only the certificate in
            // /certs.
            send("127.0.0.1:" + ssl.getSmtpsPort(), trust + "<authenticate>true</authenticate><username>" + MailServer.USER
                    + "</username><password>" + MailServer.PASSWORD + "</password>", ORDER);
            // POP3S through the plug-in's own SSL store (pop3sProvider.MailSSLStore): the raw message into a file
            XiNode event = receive(ssl.getPop3sPort(), trust + String.format(TO_FILE, tmp.getRoot()) + "<passThrough>true</passThrough>");
            assertTrue(Files.readString(new File(text(event, "fileName")).toPath()).contains("3 widgets"));
        } finally {
            System.clearProperty("bw.plugin.mail.enableStartTLS");
            ssl.stop();
        }
    }

    @Test
    public void pollingIntervalThatIsNoNumberIsAConfigError() throws Exception {
        MailEventSource source = new MailEventSource();
        // The config is built and set the way the engine would, with the project's RepoAgent; no
        // event source is started.
        source.setConfigParms(XiChild.getFirstChild(RvEngine.xml("<config><host>127.0.0.1:" + server.getPop3Port() + "</host><username>"
                + MailServer.USER + "</username><password>" + MailServer.PASSWORD + "</password><pollinginterval>often</pollinginterval></config>")),
                new RepoAgent(project), null);
        // The non-numeric pollinginterval is reported as the first config error with this code.
        assertEquals("BW-MAIL-100023", source.getConfigErrors()[0].getCode());
    }

    /** Write-to-file into a folder that does not exist and is not to be created: the policy's config error. */
    @Test
    public void writeToFileIntoAMissingFolderIsAConfigError() throws Exception {
        MailEventSource source = new MailEventSource();
        // TO_FILE with createNonExistDir turned to false, pointing at a files folder that was
        // never created.
        source.setConfigParms(XiChild.getFirstChild(RvEngine.xml("<config><host>127.0.0.1:" + server.getPop3Port() + "</host><username>"
                + MailServer.USER + "</username><password>" + MailServer.PASSWORD + "</password><pollinginterval>1</pollinginterval>"
                + String.format(TO_FILE, new File(tmp.getRoot(), "files")).replace("true</createNonExistDir>", "false</createNonExistDir>")
                + "</config>")), new RepoAgent(project), null);
        assertEquals("BW-MIME-100000", source.getConfigErrors()[0].getCode());
    }

    @Test
    public void sendFaults() throws Exception {
        try {
            // An input element other than mailActivityInput is rejected with InvalidInputException
            // before anything is sent.
            engine.eval(new MailPubActivity(), "<host>127.0.0.1:" + server.getSmtpPort() + "</host>", "<none/>");
            fail("sent without input");
        } catch (InvalidInputException expected) {
        }
        try {
            // Names under .invalid are reserved and never resolve, so the lookup fails.
            send("no-such-host.invalid:25", "", ORDER);
            fail("sent to an unknown host");
        } catch (UnknownHostException expected) {
            // The fault data's hostName holds the host without its port.
            assertEquals("no-such-host.invalid", text(XiChild.getFirstChild(expected.getData()), "hostName"));
        }
        int closed;
        // Binds a free port and closes it at once, leaving a port that nothing listens on.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        try {
            // The connection is refused, and the activity reports that as SendFailedException.
            send("127.0.0.1:" + closed, "", ORDER);
            fail("sent to a port nothing listens on");
        } catch (SendFailedException expected) {
        }
    }
}
