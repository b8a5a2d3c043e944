/*
 * Starts the engine on a temporary project holding two HTTP connection files for one free loopback
 * port, one per server type, then starts one event source per test through start. A single proxy
 * plays every engine-side context. Its newEvent runs the test's job, which post-processes the
 * event into the events queue and evaluates a Send HTTP Response on the request thread. The
 * thread-local job shows that event's context to the response activity only while it runs, and
 * tearDown deactivates and destroys every started source and clears the db property.
 */
package com.tibco.plugin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSource;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.Host;
import com.tibco.plugin.share.http.HttpInitServerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server side of the HTTP palette as the engine runs it: an HTTP Receiver (or Wait for HTTP Request)
 * on an HTTP Connection of 127.0.0.1 and a free port; each request is an event whose job's Send HTTP
 * Response answers it. The tests call the server over HTTP.
 */
public class HttpReceiverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File project;
    /**
     * The free port picked in setUp; both connection files use it, so each test starts only one
     * server on it.
     */
    private int port;
    /**
     * Event sources keyed by the name given to start; the proxy looks partners up here, and
     * tearDown stops them all.
     */
    private final Map<String, EventSource> starters = new HashMap<>();
    /**
     * Post-processed event data, filled on server threads and taken on the test thread.
     */
    private final LinkedBlockingQueue<XiNode> events = new LinkedBlockingQueue<>();
    /**
     * The context of the event being answered on the current thread, which getEventContext reads.
     */
    private final ThreadLocal<EventContext> job = new ThreadLocal<>();
    /**
     * The proxy standing in for every context, held as an Object so it can be cast to whichever
     * interface a call needs.
     */
    private Object contexts;
    /** The input of the job's Send HTTP Response; null: the event's query string as text. */
    private String reply;

    @Before
    public void setUp() throws Exception {
        project = tmp.newFolder("project");
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        for (String type : new String[] {"Tomcat", "HttpComponent"}) {
            Files.write(new File(project, type + ".sharedhttp").toPath(), ("<ns0:httpSharedResource xmlns:ns0='www.tibco.com/shared/HTTPConnection'>"
                    + "<config><Host>127.0.0.1</Host><Port>" + port + "</Port><useSsl>false</useSsl><serverType>" + type + "</serverType></config>"
                    + "</ns0:httpSharedResource>").getBytes(StandardCharsets.UTF_8));
        }
        // The db system property points at a work folder inside the temporary project and is
        // cleared again in tearDown.
        System.setProperty("db", new File(project, "work").getPath());
        contexts = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {EventSourceContext.class, ProcessDefinitionContext.class,
                ProcessContext.class, ActivityContext.class, EngineContext.class}, (InvocationHandler) (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "getEngineContext": return proxy;
                        // Every job reports the same process name.
                        case "getProcessModelName": return "Processes/Receive";
                        // Partner info comes from the event source started under the given name,
                        // which therefore has to be in starters already.
                        case "getPartnerInfo": return starters.get((String) args[0]).getPartnerInfo();
                        case "getEventContext": return job.get();
                        // The event is handled synchronously on the calling thread, so the reply
                        // has been sent by the time newEvent returns.
                        case "newEvent": newEvent((XiNode) args[0], (EventContext) args[1], (ProcessContext) proxy); return null;
                        default:
                            if (method.isDefault()) {
                                return InvocationHandler.invokeDefault(proxy, method, args);
                            }
                            // Other methods get a namespace provider that maps nothing, false for
                            // boolean results, or null, as in the FTP test's proxy.
                            return method.getReturnType() == SmNamespaceProvider.class ? (SmNamespaceProvider) namespace -> null
                                    : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        // The engine starts once per test with the proxy and the temporary repository, before any
        // event source exists.
        Engine.start((EngineContext) contexts, new RepoAgent(project));
    }

    @After
    public void tearDown() {
        for (EventSource source : starters.values()) {
            source.deactivate();
            source.destroy();
        }
        System.clearProperty("db");
    }

    /** The job of each event: Send HTTP Response answers the request with the event's query string. */
    private void newEvent(XiNode data, EventContext context, ProcessContext process) {
        try {
            // postProcess and then postPostProcessing turn the raw event data into the output a
            // job would see, and its first child is what the assertions read.
            XiNode event = XiChild.getFirstChild(context.postPostProcessing(context.postProcess(data), process));
            events.add(event);
            // Set before the response runs, so the activity can find the request it answers
            // through getEventContext.
            job.set(context);
            // Takes the first starter's name; the tests that send requests start exactly one, so
            // it is the one that took the request.
            String starter = starters.keySet().iterator().next();
            HTTPResponseActivity response = new HTTPResponseActivity();
            response.setConfigParms(XiChild.getFirstChild(Host.xml("<config><eventSource>" + starter
                    + "</eventSource><closeConnection>true</closeConnection></config>")), new RepoAgent(project), (ProcessDefinitionContext) contexts);
            // getInputTerm is called between setConfigParms and init, in the same place start
            // calls getOutputClass for an event source.
            response.getInputTerm();
            response.init((ActivityContext) contexts);
            // Without a reply set, the body is "got " plus the query string as text/plain; for the
            // query id=7 the client reads "got id=7".
            response.eval(process, Host.xml(reply != null ? reply : "<ResponseActivityInput><asciiContent>got " + XiChild.getString(event, ExpandedName.makeName("QueryString"))
                    + "</asciiContent><Headers><Content-Type>text/plain</Content-Type></Headers></ResponseActivityInput>"));
        } catch (Exception e) {
            // Wrapped because newEvent declares no checked exceptions.
            throw new IllegalStateException(e);
        } finally {
            // Cleared in finally, so a server thread reused for another request never sees this
            // event's context.
            job.remove();
        }
    }

    /**
     * Registers the source before configuring it so getPartnerInfo can find it by name.
     * setConfigParms, getOutputClass, init and activate then run in that order.
     */
    private EventSource start(String name, EventSource source, String config) throws Exception {
        starters.put(name, source);
        source.setConfigParms(XiChild.getFirstChild(Host.xml("<config>" + config + "</config>")), new RepoAgent(project),
                (ProcessDefinitionContext) contexts);
        source.getOutputClass();
        source.init((EventSourceContext) contexts);
        source.activate();
        return source;
    }

    private HttpURLConnection call(String query, String credentials) throws Exception {
        // Every request goes to /orders on the chosen port with the given query.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/orders?" + query).openConnection();
        if (credentials != null) {
            // Basic authentication: the user:password text is encoded as UTF-8 and then as Base64.
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        return connection;
    }

    private static String body(HttpURLConnection connection) throws Exception {
        // getInputStream throws for an error status, so body is only used on answers expected to
        // succeed.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** HTTP Receiver: the request is the event; the job's Send HTTP Response is the answer. */
    @Test
    public void receiverJobAnswersTheRequest() throws Exception {
        start("HTTPReceiver", new HTTPEventSource(), "<sharedChannel>/Tomcat.sharedhttp</sharedChannel><outputMode>String</outputMode>");
        HttpURLConnection connection = call("id=7", null);
        // getResponseCode sends the request and waits for the reply, which the job wrote during
        // newEvent.
        assertEquals(200, connection.getResponseCode());
        assertEquals("got id=7", body(connection));
        // take blocks until the event arrives; it was queued before the response was sent.
        XiNode event = events.take();
        assertEquals("GET", XiChild.getString(event, ExpandedName.makeName("Method")));
        assertEquals("/orders", XiChild.getString(event, ExpandedName.makeName("Command")));
    }

    /** A reply of status 204 without content reaches the client as 204. */
    @Test
    public void replyWithoutContent() throws Exception {
        reply = "<ResponseActivityInput><Headers><StatusLine>HTTP/1.1 204 No Content</StatusLine></Headers></ResponseActivityInput>";
        start("HTTPReceiver", new HTTPEventSource(), "<sharedChannel>/Tomcat.sharedhttp</sharedChannel>");
        // The reply override makes the job send only a status line and no content.
        assertEquals(204, call("id=3", null).getResponseCode());
    }

    /** A chunked POST (no Content-Length) reaches the Binary output whole. */
    @Test
    public void chunkedPostReachesTheBinaryContent() throws Exception {
        start("HTTPReceiver", new HTTPEventSource(), "<sharedChannel>/Tomcat.sharedhttp</sharedChannel><outputMode>Binary</outputMode>");
        HttpURLConnection connection = call("id=5", null);
        connection.setDoOutput(true);
        // Chunks of at most 4 bytes, so the 9-byte body goes out as chunks of 4, 4 and 1 with no
        // Content-Length.
        connection.setChunkedStreamingMode(4);
        connection.getOutputStream().write("3 widgets".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        // The BinaryContent bytes, decoded as UTF-8, must equal the whole body, which shows all
        // the chunks were joined.
        assertEquals("3 widgets", new String(XiChild.getBytes(events.take(), ExpandedName.makeName("BinaryContent")), StandardCharsets.UTF_8));
    }

    /** The HttpComponent server type (httpcore-nio) answers the same way. */
    @Test
    public void httpComponentServerAnswers() throws Exception {
        start("HTTPReceiver", new HTTPEventSource(), "<sharedChannel>/HttpComponent.sharedhttp</sharedChannel><outputMode>String</outputMode>");
        HttpURLConnection connection = call("id=9", null);
        assertEquals(200, connection.getResponseCode());
        assertEquals("got id=9", body(connection));
        assertEquals("/orders", XiChild.getString(events.take(), ExpandedName.makeName("Command")));
    }

    /** Wait for HTTP Request: its own event source takes the request, answered the same way. */
    @Test
    public void waitForHttpRequestTakesTheRequest() throws Exception {
        // The event source comes from the signal-in activity rather than from an HTTPEventSource.
        start("WaitForHTTPRequest", new HTTPSignalInActivity().getEventSource(),
                "<sharedChannel>/Tomcat.sharedhttp</sharedChannel><outputMode>String</outputMode>");
        HttpURLConnection connection = call("id=8", null);
        assertEquals("got id=8", body(connection));
        assertEquals("id=8", XiChild.getString(events.take(), ExpandedName.makeName("QueryString")));
    }

    /** Basic authentication by the engine's users: a wrong password gets 401 and starts no job. */
    @Test
    public void badCredentialsGet401() throws Exception {
        // Defines an engine user and password through a system property, cleared in finally so no
        // other test sees that user.
        System.setProperty("bw.engine.user.alice", "wonder");
        try {
            start("HTTPReceiver", new HTTPEventSource(), "<sharedChannel>/Tomcat.sharedhttp</sharedChannel><useHTTPAuthentication>true</useHTTPAuthentication>");
            assertEquals(401, call("id=1", "alice:wrong").getResponseCode());
            // The 401 came before any event, so no job started.
            assertTrue(events.isEmpty());
            // The right password on the same receiver goes through to the job.
            assertEquals("got id=2", body(call("id=2", "alice:wonder")));
        } finally {
            System.clearProperty("bw.engine.user.alice");
        }
    }

    /** A second Receiver on the same HTTP Connection: BW-HTTP-100103. */
    @Test
    public void secondReceiverOnOneConnectionFails() throws Exception {
        start("First", new HTTPEventSource(), "<sharedChannel>/Tomcat.sharedhttp</sharedChannel>");
        try {
            // Starting a second server on a connection already in use throws here, before the fail
            // line.
            start("Second", new HTTPEventSource(), "<sharedChannel>/Tomcat.sharedhttp</sharedChannel>");
            fail("second receiver started");
        } catch (HttpInitServerException e) {
            assertEquals("BW-HTTP-100103", e.getErrorCode());
        }
    }

    /** A Receiver naming no HTTP Connection: the configuration error BW-HTTP-100128. */
    @Test
    public void noConnectionIsAConfigError() throws Exception {
        HTTPEventSource source = new HTTPEventSource();
        source.setConfigParms(XiChild.getFirstChild(Host.xml("<config><outputMode>String</outputMode></config>")), new RepoAgent(project),
                (ProcessDefinitionContext) contexts);
        // Only configuration has been set, and getConfigErrors reports the missing connection
        // without init or activate.
        ConfigError[] errors = source.getConfigErrors();
        assertEquals(1, errors.length);
        assertEquals("BW-HTTP-100128", errors[0].getCode());
    }
}
