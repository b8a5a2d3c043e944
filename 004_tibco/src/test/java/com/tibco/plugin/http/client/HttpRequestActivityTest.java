/*
 * Tests the HTTP request activity end to end against real local servers. A JDK HttpServer started
 * once per class answers /echo, /status and a Basic-protected /secure, and single tests start
 * their own NTLM stub, HTTPS server or external proxy process. Every test goes through send, which
 * configures, initialises and evaluates a fresh activity, waits for the closure handed to
 * setReady, passes it to postEval and destroys the activity. One dynamic proxy stands in for each
 * engine context the activity asks for, and its ready queue is where the pool's reply reaches the
 * test thread. Faults reach the tests as exceptions thrown out of send.
 */
package com.tibco.plugin.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.share.http.client.HttpClientException;
import com.tibco.plugin.share.http.client.HttpCommunicationException;
import com.tibco.plugin.share.http.client.HttpServerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import stubs.server.ntlm.NtlmServer;

/**
 * Send HTTP Request against a loopback server (the JDK's): the request goes out on the activity's
 * pool, the reply comes back through setReady and postEval makes it the output or the fault.
 */
public class HttpRequestActivityTest {
    /**
     * Shared by all tests: created and started in startServer and stopped in stopServer.
     */
    private static HttpServer server;
    /**
     * Read back after start, because the server binds to port 0 and the system picks the real
     * port.
     */
    private static int port;
    /**
     * Holds each argument passed to setReady; send takes exactly one entry per request, so a stray
     * extra closure would be read by the next send in the same test.
     */
    private final LinkedBlockingQueue<Object> ready = new LinkedBlockingQueue<>();
    /**
     * A single proxy implements all five context interfaces, so any context the activity receives
     * can be cast to any of the others and still reach this handler.
     */
    private final Object contexts = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {ActivityContext.class, ProcessContext.class, ProcessDefinitionContext.class, EngineContext.class,
                    ActivityController.class},
            (InvocationHandler) (proxy, method, args) -> {
                // Dispatch is by method name only, so every overload of a name gets the same
                // answer.
                switch (method.getName()) {
                    // hashCode and equals are answered by identity because the default branch
                    // returns null, which fails when unboxed into an int or boolean result.
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    // Returning the proxy itself makes the engine context and the activity
                    // controller the same object, so setReady reached through either lands in the
                    // ready queue.
                    case "getEngineContext": case "getActivityController": return proxy;
                    case "getInvocationName": return "SendHTTPRequest";
                    case "setReady": ready.add(args[0]); return null;
                    default:
                        // Default interface methods run their own bodies instead of getting a
                        // canned value.
                        if (method.isDefault()) {
                            return InvocationHandler.invokeDefault(proxy, method, args);
                        }
                        // A namespace provider that maps every prefix to null is returned where
                        // one is expected; boolean methods answer false, since null cannot be
                        // unboxed into a primitive; all other calls answer null.
                        return method.getReturnType() == SmNamespaceProvider.class ? (SmNamespaceProvider) namespace -> null
                                : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });

    @BeforeClass
    public static void startServer() throws Exception {
        // Loopback address with port 0 for an ephemeral port; a backlog of 0 takes the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Replies with method, query and body joined by spaces, e.g. POST with query a=1 and body
        // hello gives "POST a=1 hello"; a request without a query prints "null" in the middle.
        server.createContext("/echo", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            // The length is known in advance, so the reply goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The whole query string is the status code to answer with, e.g. "/status?404" gives 404;
        // the length -1 sends no body at all.
        server.createContext("/status", exchange -> {
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getQuery()), -1);
            exchange.close();
        });
        // Runs only after the authenticator below accepts the credentials, and echoes the
        // authenticated user name as "hello <name>".
        server.createContext("/secure", exchange -> {
            byte[] body = ("hello " + exchange.getPrincipal().getUsername()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        }).setAuthenticator(new BasicAuthenticator("http") {
            public boolean checkCredentials(String user, String password) {
                return "alice".equals(user) && "wonder".equals(password);
            }
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Shorthand that points the activity at the loopback host and the given port, with the working
     * directory as project root.
     */
    private XiNode send(int toPort, String input) throws Exception {
        return send(new File("."), "<serverhost>127.0.0.1</serverhost><serverport>" + toPort + "</serverport>", input);
    }

    /**
     * Config parsing, init and eval must come in this order before the closure is awaited; destroy
     * runs in finally so the activity is torn down even when postEval throws the fault a test
     * expects.
     */
    private XiNode send(File project, String configuration, String input) throws Exception {
        HttpRequestActivity activity = new HttpRequestActivity();
        // The configuration text is wrapped in a config element, and the first child of the parsed
        // document is that element.
        XiNode config = XiChild.getFirstChild(xml("<config>" + configuration + "</config>"));
        activity.setConfigParms(config, new RepoAgent(project), (ProcessDefinitionContext) contexts);
        activity.init((ActivityContext) contexts);
        try {
            // A 10000 timeout element is appended after the test's own input elements.
            activity.eval((ProcessContext) contexts, xml("<RequestActivityInput>" + input + "<Timeout>10000</Timeout></RequestActivityInput>"));
            // Waits up to 10 seconds for the closure; if none arrives, poll yields null and that
            // null goes to postEval.
            Object closure = ready.poll(10, TimeUnit.SECONDS);
            return activity.postEval((ProcessContext) contexts, closure);
        } finally {
            activity.destroy();
        }
    }

    /**
     * Parses text into a document node; callers take its first child to reach the root element.
     */
    private static XiNode xml(String text) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new StringReader(text)));
    }

    @Test
    public void postsAndReadsTheResponse() throws Exception {
        // The echo server returns the method, the query a=1 and the body, so asciiContent must
        // read "POST a=1 hello".
        XiNode output = XiChild.getFirstChild(send(port, "<Method>POST</Method><RequestURI>/echo</RequestURI><QueryString>a=1</QueryString><PostData>hello</PostData>"));
        assertEquals("POST a=1 hello", XiChild.getString(output, ExpandedName.makeName("asciiContent")));
        XiNode statusLine = XiChild.getChild(output, ExpandedName.makeName("statusLine"));
        assertEquals("200", XiChild.getString(statusLine, ExpandedName.makeName("statusCode")));
    }

    /** HEAD reads no body: the output is the status line and the headers. */
    @Test
    public void headGivesTheStatusLineAndHeaders() throws Exception {
        // "/status?200" answers 200 with no body, and HEAD reads no body anyway.
        XiNode output = XiChild.getFirstChild(send(port, "<Method>HEAD</Method><RequestURI>/status</RequestURI><QueryString>200</QueryString>"));
        String header = XiChild.getString(output, ExpandedName.makeName("Header"));
        // Header holds the raw status line and header lines joined with CRLF; the Date header is
        // added by the JDK server on its own.
        assertTrue(header, header.startsWith("HTTP/1.1 200 OK\r\n") && header.contains("Date: "));
    }

    @Test
    public void postsAttachmentsAsMultipart() throws Exception {
        // With newMimeSupport on and a multipart/related content type, the PostData becomes the
        // root part, typed text/xml from the type parameter, and the mimePart element becomes a
        // further part carrying its own headers and text.
        XiNode output = XiChild.getFirstChild(send(new File("."), "<serverhost>127.0.0.1</serverhost><serverport>" + port
                + "</serverport><newMimeSupport>true</newMimeSupport>", "<Method>POST</Method><RequestURI>/echo</RequestURI>"
                + "<PostData>&lt;order/&gt;</PostData><Headers><Content-Type>multipart/related; type=\"text/xml\"; "
                + "boundary=\"_NextPart_000_0002_01C3E1CC.3BB37320\"</Content-Type></Headers>"
                + "<m:mimeEnvelopeElement xmlns:m='http://xmlns.tibco.com/encodings/mime'><mimePart><mimeHeaders>"
                + "<content-type>text/plain</content-type><content-id>note</content-id></mimeHeaders>"
                + "<textContent>hello part</textContent></mimePart></m:mimeEnvelopeElement>"));
        String echoed = XiChild.getString(output, ExpandedName.makeName("asciiContent"));
        // The echoed body must open with the boundary delimiter followed by the root part's
        // Content-Type line.
        assertTrue(echoed, echoed.contains("--_NextPart_000_0002_01C3E1CC.3BB37320\r\nContent-Type: text/xml"));
        // The attached part must carry its Content-ID, then its text, then the closing delimiter,
        // i.e. the boundary followed by "--".
        assertTrue(echoed, echoed.contains("Content-ID: note\r\n\r\nhello part\r\n--_NextPart_000_0002_01C3E1CC.3BB37320--"));
    }

    @Test
    public void clientAndServerErrorsAreTheirFaults() throws Exception {
        try {
            // No Method element is given here, so the activity's own default method is used; a 404
            // reply must fail with HttpClientException.
            send(port, "<RequestURI>/status</RequestURI><QueryString>404</QueryString>");
            fail("404 answered");
        } catch (HttpClientException e) {
            assertEquals("BW-HTTP-100000", e.getErrorCode());
        }
        try {
            // A 503 reply must fail with HttpServerException and its own error code.
            send(port, "<RequestURI>/status</RequestURI><QueryString>503</QueryString>");
            fail("503 answered");
        } catch (HttpServerException e) {
            assertEquals("BW-HTTP-100001", e.getErrorCode());
        }
    }

    @Test
    public void sendsBasicCredentialsOfTheIdentity() throws Exception {
        // A temporary directory serves as project root; the identity file is written into it and
        // referenced as /alice.id.
        File project = Files.createTempDirectory("http-auth").toFile();
        Files.write(new File(project, "alice.id").toPath(), ("<repository xmlns='http://www.tibco.com/xmlns/repo/types/2002'>"
                + "<identity xmlns=''><objectType>usernamePassword</objectType><username>alice</username>"
                + "<password>wonder</password></identity></repository>").getBytes(StandardCharsets.UTF_8));
        // Basic authentication with the identity's user name and password; the reply "hello" plus
        // that user name shows the server accepted the Authorization header.
        XiNode output = XiChild.getFirstChild(send(project, "<serverhost>127.0.0.1</serverhost><serverport>" + port
                + "</serverport><requireBasicAuth>true</requireBasicAuth><authScheme>BASIC</authScheme><basicHttpAuthIdentity>/alice.id</basicHttpAuthIdentity>",
                "<RequestURI>/secure</RequestURI>"));
        assertEquals("hello alice", XiChild.getString(output, ExpandedName.makeName("asciiContent")));
    }

    @Test
    public void authenticatesWithNtlmThroughJcifs() throws Exception {
        File project = Files.createTempDirectory("http-ntlm").toFile();
        Files.write(new File(project, "bob.id").toPath(), ("<repository xmlns='http://www.tibco.com/xmlns/repo/types/2002'>"
                + "<identity xmlns=''><objectType>usernamePassword</objectType><username>bob</username>"
                + "<password>builder</password></identity></repository>").getBytes(StandardCharsets.UTF_8));
        // The NTLM stub accepts one domain-qualified user with its password; its port is read back
        // with getPort after start.
        NtlmServer ntlm = new NtlmServer(Map.of("EXAMPLE\\bob", "builder"));
        ntlm.start(0);
        // Selects the NTLM implementation through a system property; it is cleared in finally so
        // later tests in the same JVM don't inherit it.
        System.setProperty("bw.plugin.authentication.ntlmImpl", "JCIFS");
        try {
            XiNode output = XiChild.getFirstChild(send(project, "<serverhost>127.0.0.1</serverhost><serverport>" + ntlm.getPort()
                    + "</serverport><requireBasicAuth>true</requireBasicAuth><authScheme>NTLM</authScheme><domain>EXAMPLE</domain>"
                    + "<basicHttpAuthIdentity>/bob.id</basicHttpAuthIdentity>", "<RequestURI>/doc</RequestURI>"));
            // The stub answers with the domain-qualified name, so the domain from the
            // configuration must have been sent with the user name.
            assertEquals("hello EXAMPLE\\bob", XiChild.getString(output, ExpandedName.makeName("asciiContent")));
        } finally {
            System.clearProperty("bw.plugin.authentication.ntlmImpl");
            ntlm.stop();
        }
    }

    @Test
    public void sendsThroughTheProxyConfiguration() throws Exception {
        File squid = new File("/usr/sbin/squid");
        // Skipped through Assume rather than failed when the proxy binary is not installed at that
        // path.
        Assume.assumeTrue("squid (Debian) is not installed", squid.canExecute());
        File project = Files.createTempDirectory("http-proxy").toFile();
        // Opened to every user so the proxy process can write the pid and log files configured
        // below into this directory.
        Files.setPosixFilePermissions(project.toPath(), PosixFilePermissions.fromString("rwxrwxrwx"));
        int proxyPort;
        // A free port is found by binding port 0 and closing the socket; another process could
        // take it before the proxy binds.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            proxyPort = s.getLocalPort();
        }
        // The proxy listens only on loopback at that port, allows only localhost, caches nothing,
        // shuts down at once and keeps its pid and logs in the temporary directory.
        Files.write(new File(project, "squid.conf").toPath(), ("http_port 127.0.0.1:" + proxyPort + "\nhttp_access allow localhost\n"
                + "http_access deny all\ncache deny all\nshutdown_lifetime 0 seconds\npid_filename " + project + "/squid.pid\n"
                + "access_log " + project + "/access.log\ncache_log " + project + "/cache.log\n").getBytes(StandardCharsets.UTF_8));
        // Shared proxy resource read by the activity through the proxyConnection path given below.
        Files.write(new File(project, "Proxy.httpProxy").toPath(), ("<ns0:proxySharedResource xmlns:ns0='www.tibco.com/shared/ProxyConnection'>"
                + "<config><proxyHost>127.0.0.1</proxyHost><proxyPort>" + proxyPort + "</proxyPort></config></ns0:proxySharedResource>")
                .getBytes(StandardCharsets.UTF_8));
        // -N keeps the proxy in the foreground, so destroy in finally stops the process itself;
        // its output is kept in squid.out.
        Process proxy = new ProcessBuilder(squid.getPath(), "-N", "-f", new File(project, "squid.conf").getPath())
                .redirectErrorStream(true).redirectOutput(new File(project, "squid.out")).start();
        try {
            // Polls up to 100 times with 100 ms pauses, about 10 seconds, until the proxy accepts
            // a connection; if it never does, the loop just ends and the request below fails.
            for (int i = 0; i < 100; i++) {
                try (java.net.Socket s = new java.net.Socket("127.0.0.1", proxyPort)) {
                    break;
                } catch (java.io.IOException notYet) {
                    Thread.sleep(100);
                }
            }
            XiNode output = XiChild.getFirstChild(send(project, "<serverhost>127.0.0.1</serverhost><serverport>" + port
                    + "</serverport><proxyConnection>/Proxy.httpProxy</proxyConnection>", "<RequestURI>/echo</RequestURI>"));
            XiNode headers = XiChild.getChild(output, ExpandedName.makeName("Header"));
            // The proxy's name in the returned headers shows the request passed through it rather
            // than going straight to the echo server.
            assertTrue(headers.getStringValue(), headers.getStringValue().contains("squid"));
        } finally {
            proxy.destroy();
            // waitFor blocks until the proxy process has actually exited.
            proxy.waitFor();
        }
    }

    @Test
    public void sendsOverHttpsTrustingTheProjectsCertificate() throws Exception {
        File project = Files.createTempDirectory("http-ssl").toFile();
        File keystore = new File(project, "server.p12");
        File certs = new File(project, "certs");
        certs.mkdir();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        for (String[] command : new String[][] {
                {keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
                        "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret"},
                {keytool, "-exportcert", "-rfc", "-alias", "server", "-keystore", keystore.getPath(), "-storepass", "secret",
                        "-file", new File(certs, "server.pem").getPath()}}) {
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        // The same keystore feeds the server's key managers; trust managers are null, so the
        // server presents its certificate but is set up with no trust material of its own.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/echo", exchange -> {
            byte[] body = "secure".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        https.start();
        try {
            // SSL is on and the cert element names the project's /certs folder holding the
            // exported certificate; host name checking is on and the certificate's CN is the
            // address being called.
            XiNode output = XiChild.getFirstChild(send(project, "<serverhost>127.0.0.1</serverhost><serverport>"
                    + https.getAddress().getPort() + "</serverport><useSsl>true</useSsl>"
                    + "<s:ssl xmlns:s='http://www.tibco.com/xmlns/aemeta/services/2002'><s:cert>/certs</s:cert>"
                    + "<s:verifyHostName>true</s:verifyHostName></s:ssl>", "<RequestURI>/echo</RequestURI>"));
            assertEquals("secure", XiChild.getString(output, ExpandedName.makeName("asciiContent")));
        } finally {
            https.stop(0);
        }
    }

    @Test
    public void refusedConnectionIsACommunicationFault() throws Exception {
        // A port is reserved and released at once, so connecting to it is refused unless something
        // else has bound it in between.
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        try {
            send(closed, "<RequestURI>/echo</RequestURI>");
            fail("refused port answered");
        } catch (HttpCommunicationException e) {
            // Communication faults are only checked for the BW-HTTP-1003 prefix, not one exact
            // code.
            assertTrue(e.getMessage(), e.getErrorCode().startsWith("BW-HTTP-1003"));
        }
    }
}
