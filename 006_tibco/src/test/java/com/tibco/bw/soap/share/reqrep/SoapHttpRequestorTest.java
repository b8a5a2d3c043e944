/*
 * Tests SoapHttpRequestor against an in-process JDK HTTP server that stands in for the SOAP
 * service. Each test registers a handler that records what arrives in the shared requests list and
 * answers with a canned envelope, then runs the requestor through the call helpers. The
 * five-argument helper builds the request configuration from the example WSDL data, initializes
 * the requestor and executes it with proxy contexts. The result arrives asynchronously through
 * ActivityController.setReady, which the proxy pushes onto a queue that the helper polls. The
 * tests then check the recorded request text and the returned object, and the server is stopped
 * after each test.
 */
package com.tibco.bw.soap.share.reqrep;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpServer;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import stubs.server.ntlm.NtlmServer;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.Tracer;
import com.tibco.plugin.share.soap.processors.SoapLogger;
import com.tibco.plugin.share.soap.xdata.SoapRequestConfig;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.soap.api.SoapMessage;

/**
 * The SOAP client: SoapHttpRequestor posts getOrder (examples/data/soap/orders.wsdl, the request
 * configuration a SOAP Request Reply activity has) to an HTTP server; the reply's output, or the
 * fault message, is handed to the waiting activity as the activity's controller receives it; with
 * basic authentication the request carries the identity's credentials, with NTLM it authenticates with them.
 */
public class SoapHttpRequestorTest {

    /**
     * The example data is looked up under the working directory or its parent, so the tests run
     * from either the module or the repository root.
     */
    private static final File DATA = new File("examples/data/soap").isDirectory() ? new File("examples/data/soap") : new File("../examples/data/soap");

    private HttpServer server;
    /**
     * Filled by the server's handler thread and read by the test once a call has returned. Entries
     * are "SOAPAction body" strings, Authorization header values, or the NTLM check results, in
     * the order they arrive.
     */
    private final List<String> requests = new ArrayList<String>();

    /**
     * Runs after every test, including failed ones, and stops the server with no delay so no
     * server thread outlives the test.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void postsARequestAndGetsTheReplyOrTheFault() throws Throwable {
        // Port 0 lets the operating system pick a free port, which is read back from getAddress to
        // build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Orders", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The SOAPAction header and the body go into one entry, so a single assertion can
            // check both.
            requests.add(exchange.getRequestHeaders().getFirst("SOAPAction") + " " + request);
            if (exchange.getRequestHeaders().getFirst("Authorization") != null) {
                requests.add(exchange.getRequestHeaders().getFirst("Authorization"));
            }
            // An orderId of 0 triggers the fault: the serialized request then holds
            // "<orderId>0</orderId>", which contains ">0<", and the handler answers with a SOAP
            // Fault and status 500 instead of the order.
            boolean fault = request.contains(">0<");
            String body = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + (fault ? "<s:Fault><faultcode>s:Server</faultcode><faultstring>no order 0</faultstring></s:Fault>"
                            : "<ns:getOrderResponse xmlns:ns=\"http://example.com/orders\"><order>order 7 for bob</order></ns:getOrderResponse>")
                    + "</s:Body></s:Envelope>";
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // A response length of 0 makes the JDK server send the body chunked, without a
            // Content-Length header.
            exchange.sendResponseHeaders(fault ? 500 : 200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Orders";

        Object reply = call(url, "7");
        // The first entry shows that the SOAPAction header arrives quoted and that the body's
        // getOrder element declares the orders namespace with the prefix ns1, carrying orderId 7.
        assertTrue(requests.get(0), requests.get(0).startsWith("\"/Orders/getOrder\" ") && requests.get(0).contains("getOrder xmlns:ns1=\"http://example.com/orders\"><orderId>7</orderId>"));
        assertTrue(String.valueOf(reply), reply instanceof XiNode && XiDataHelper.toString((XiNode) reply).contains("<order>order 7 for bob</order>"));

        Object fault = call(url, "0");
        // A 500 response with a Fault envelope comes back as a SoapMessage with isFault true, not
        // as an output node.
        assertTrue(String.valueOf(fault), fault instanceof SoapMessage && ((SoapMessage) fault).isFault());

        // basic authentication with the identity bob.id
        call(url, "9", "<requireBasicAuth>true</requireBasicAuth><basicHttpAuthIdentity>/bob.id</basicHttpAuthIdentity>");
        // The identity /bob.id is resolved from the example data, and the expected value is the
        // Basic header the handler recorded from its Authorization branch.
        assertTrue(requests.toString(), requests.contains("Basic Ym9iOmJ1aWxkZXI="));
    }

    /** NTLM (authScheme NTLM, the domain EXAMPLE, bob.id): the request answers the server's challenge with bob's password. */
    @Test
    public void authenticatesWithNtlm() throws Throwable {
        // A fresh random 8-byte challenge is made for each run; the same array goes out in the
        // Type 2 message and is used to check the Type 3 answer.
        byte[] challenge = new byte[8];
        new java.security.SecureRandom().nextBytes(challenge);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Orders", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // A missing header, or one without the "NTLM " prefix, counts as no message; otherwise
            // the base64 text after the five-character prefix is decoded.
            byte[] message = authorization != null && authorization.startsWith("NTLM ") ? Base64.getDecoder().decode(authorization.substring(5)) : null;
            // Byte 8 follows the eight-byte NTLMSSP signature and holds the message type, so every
            // message other than type 3, the client's authenticate message, gets another 401
            // instead of the order.
            if (message == null || message[8] != 3) {
                // no NTLM yet: ask for it; a Type 1 message: the challenge
                exchange.getResponseHeaders().set("WWW-Authenticate", message == null ? "NTLM"
                        : "NTLM " + Base64.getEncoder().encodeToString(new Type2Message(Type2Message.getDefaultFlags(), challenge, null).toByteArray()));
                // A length of -1 means the 401 has no body, and the exchange is closed before the
                // handler returns.
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            Type3Message type3 = new Type3Message(message);
            // Records the domain, the user name upper-cased and whether the answer matches the
            // given password for this run's challenge. Upper-casing lets the assertion pass
            // whatever case the client uses for the user name.
            requests.add(type3.getDomain() + "\\" + type3.getUser().toUpperCase() + " " + NtlmServer.matches(type3, "builder", challenge));
            byte[] body = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ns:getOrderResponse xmlns:ns=\"http://example.com/orders\">"
                    + "<order>order 7 for bob</order></ns:getOrderResponse></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // Unlike the chunked replies in the other tests, this one sends a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Object reply = call("http://127.0.0.1:" + server.getAddress().getPort() + "/Orders", "7",
                "<requireBasicAuth>true</requireBasicAuth><basicHttpAuthIdentity>/bob.id</basicHttpAuthIdentity><authScheme>NTLM</authScheme><domain>EXAMPLE</domain>");
        assertTrue(requests.toString(), requests.contains("EXAMPLE\\BOB true"));   // a name in any case (the HTTP palette may register its own NTLM scheme)
        assertTrue(String.valueOf(reply), reply instanceof XiNode && XiDataHelper.toString((XiNode) reply).contains("<order>order 7 for bob</order>"));
    }

    /**
     * The two-argument form adds no extra settings; the three-argument form below fixes the
     * getOrder operation of OrderService/OrderPort and its SOAPAction, and appends the caller's
     * settings such as the authentication elements.
     */
    private static Object call(String url, String orderId) throws Throwable {
        return call(url, orderId, "");
    }

    private static Object call(String url, String orderId, String settings) throws Throwable {
        // The input puts orderId and customer under Body, and the first test's assertion finds
        // them inside the serialized getOrder element.
        return call(url, "http://example.com/orders", "<service>tns:OrderService</service><servicePort>OrderPort</servicePort><operation>getOrder</operation>"
                + "<soapAction>/Orders/getOrder</soapAction>" + settings, "getOrder",
                "<inputMessage><Body><orderId>" + orderId + "</orderId><customer>bob</customer></Body></inputMessage>");
    }

    /** uploadPhoto (photos.wsdl, its input bound as MIME parts): the photo goes as an attachment beside the envelope. */
    @Test
    public void sendsTheAttachmentParts() throws Throwable {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Photos", exchange -> {
            // Content-Type and the raw body go into one entry, so the multipart type and every
            // part can be checked in one assertion.
            requests.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ns:uploadPhotoResponse xmlns:ns=\"http://example.com/photos\">"
                    + "<id>1</id></ns:uploadPhotoResponse></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Photos";
        // The photo travels base64-encoded in the input, yet the assertion below finds the plain
        // "photo-bytes" text in the request, so the requestor writes the decoded bytes into the
        // attachment part.
        Object reply = call(url, "http://example.com/photos", "<service>tns:PhotoService</service><servicePort>PhotoPort</servicePort>"
                + "<operation>uploadPhoto</operation><soapAction>/Photos/uploadPhoto</soapAction>", "uploadPhoto",
                "<inputMessage><Body><caption>a cat</caption></Body><photo>" + java.util.Base64.getEncoder().encodeToString("photo-bytes".getBytes()) + "</photo></inputMessage>");
        // The request must be multipart/related, with the envelope in the part whose Content-ID is
        // TIBCO_START_PART, and with the caption in the envelope and an image/jpeg part holding
        // the photo.
        assertTrue(requests.get(0), requests.get(0).startsWith("multipart/related") && requests.get(0).contains("Content-ID: <TIBCO_START_PART>")
                && requests.get(0).contains("<caption>a cat</caption>") && requests.get(0).contains("image/jpeg") && requests.get(0).contains("photo-bytes"));
        assertTrue(String.valueOf(reply), reply instanceof XiNode && XiDataHelper.toString((XiNode) reply).contains("<id>1</id>"));
    }

    /**
     * Runs one request end to end and returns whatever setReady received: an XiNode output, a
     * fault SoapMessage, the string "null", or null if nothing came within the wait.
     */
    private static Object call(String url, String ns, String settings, String operation, String inputXml) throws Throwable {
        RepoAgent agent = new RepoAgent(DATA);
        NamespaceImporter importer = new NamespaceImporter();
        // Maps the operation's namespace to the prefix tns, so "tns:OrderService" and
        // "tns:PhotoService" in the settings resolve.
        importer.getOrAddPrefixForNamespaceURI(ns, "tns");
        // The settings come first, then a timeout of 30 and the server URL, all as children of one
        // config element; getFirstChild turns the parsed document into that element.
        XiNode config = parse("<config>" + settings + "<timeout>30</timeout><endpointURL>" + url + "</endpointURL></config>").getFirstChild();
        SoapRequestConfig request = new SoapRequestConfig(agent, config, "/Processes/Client", importer, agent.getWsNamespaceProvider(),
                agent.getSmNamespaceProvider(), true);
        SoapLogger logger = new SoapLogger(new Tracer() {
            public boolean isTracing() {
                return false;
            }

            public void trace(String message) {
            }
        });
        SoapHttpRequestor requestor = new SoapHttpRequestor("Client", logger);
        // These three steps run in this order before execute: initialize, then the requestor's
        // engine configuration is handed to the request, then the HTTP client configuration is
        // read from the same config element.
        requestor.initialize(request.getScopedProvider(), request, "/", "engine", "/Processes/Client.process", "Client", operation);
        request.setSoapEngineConfig(requestor.getSoapEngineConfig());
        requestor.createHttpClientConfiguration(agent, config);

        // One slot, since each call expects a single setReady.
        final BlockingQueue<Object> ready = new ArrayBlockingQueue<Object>(1);
        ActivityController controller = (ActivityController) Proxy.newProxyInstance(SoapHttpRequestorTest.class.getClassLoader(),
                new Class[] {ActivityController.class}, (p, m, a) -> {
                    if (m.getName().equals("setReady")) {
                        // ArrayBlockingQueue rejects null with a NullPointerException, so a null
                        // result is stored as the string "null" and stays distinct from a timeout.
                        ready.add(a[0] == null ? "null" : a[0]);
                    }
                    return null;
                });
        // The process proxy answers only getActivityController and getInvocationName, and every
        // other method returns null.
        ProcessContext process = (ProcessContext) Proxy.newProxyInstance(SoapHttpRequestorTest.class.getClassLoader(),
                new Class[] {ProcessContext.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getActivityController": return controller;
                        case "getInvocationName": return "Client";
                        default: return null;
                    }
                });
        ActivityContext activity = (ActivityContext) Proxy.newProxyInstance(SoapHttpRequestorTest.class.getClassLoader(),
                new Class[] {ActivityContext.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
        XiNode input = parse(inputXml);
        // execute does not hand back the reply; the reply reaches the controller proxy, so the
        // helper waits on the queue.
        requestor.execute(process, activity, input, false, false);
        // Returns null when setReady does not come within 20 seconds, and the callers' instanceof
        // checks then fail.
        return ready.poll(20, TimeUnit.SECONDS);
    }

    private static XiNode parse(String xml) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new java.io.StringReader(xml)));
    }
}
