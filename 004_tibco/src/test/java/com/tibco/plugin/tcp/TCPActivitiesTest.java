/*
 * Tests the TCP plugin's activities and starters end to end through RvEngine on the loopback
 * interface. Before each test, a free local port is found and two shared TCP connection resources
 * are written into a fresh project folder. Each test starts a receiver or a Wait for TCP Request
 * source on the plain resource and then drives Open Connection, Write Data and Read Data through
 * engine.eval. The server side's connection key comes from the event the starter posts to
 * engine.events. Faults are checked by error code, and every started source is destroyed in a
 * finally block so its listener lets go of the port.
 */
package com.tibco.plugin.tcp;

import com.tibco.pe.plugin.EventSource;
import com.tibco.plugin.tibrv.RvEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * The TCP activities on a TCP Connection to 127.0.0.1 and a free port, where a TCP Receiver (or a
 * Wait for TCP Request) listens: Open Connection, Write Data and Read Data against the receiver's job.
 */
public class TCPActivitiesTest {
    /**
     * Both the activity input elements and the output elements are read and written in this
     * namespace.
     */
    static final String NS = TCPPluginConstants.TARGET_NAMESPACE;
    /**
     * Names the resource written as TCP.sharedTCP in connection() by its project path, so
     * configuring an activity or starter with it points that activity or starter at the test port.
     */
    static final String SHARED = "<sharedConnection>/TCP.sharedTCP</sharedConnection>";
    /**
     * Read and Write Data configuration: text data, one line per message ended by a line feed,
     * UTF-8, and a timeout of 5000 unless the input overrides it.
     */
    static final String LINES = "<dataType>Text</dataType><Separator>SEPARATOR_LF</Separator><Encoding>UTF-8</Encoding><timeout>5000</timeout>";

    /**
     * Each test gets its own project folder, and the engine writes its shared resources there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RvEngine engine;

    @Before
    public void connection() throws Exception {
        int port;
        // Binding port 0 makes the operating system pick a free port. The socket closes when the
        // try block ends, so the receiver started later can bind the same port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The constructor also starts the process engine with the proxy contexts over this folder,
        // so it must run before any eval or start.
        engine = new RvEngine(tmp.getRoot());
        engine.transport("TCP.sharedTCP", "<Host>127.0.0.1</Host><Port>" + port + "</Port>");
        // A pooled twin of the same endpoint that allows one connection and fails when that one is
        // taken; only exhaustedPoolFails uses it.
        engine.transport("Pooled.sharedTCP", "<Host>127.0.0.1</Host><Port>" + port + "</Port><enableClientSideConnectionPooling>true"
                + "</enableClientSideConnectionPooling><maxConnections>1</maxConnections><WhenExhaustedAction>Fail</WhenExhaustedAction>");
    }

    /**
     * Builds an activity input whose connection element holds a key returned by open() or taken
     * from a receiver's event, followed by any extra elements such as data or timeout.
     */
    static String input(String connection, String more) {
        return "<tcp:ActivityInput xmlns:tcp='" + NS + "'><tcp:connection>" + connection + "</tcp:connection>" + more + "</tcp:ActivityInput>";
    }

    static String text(XiNode node, String name) {
        return XiChild.getString(node, ExpandedName.makeName(NS, name));
    }

    /**
     * Runs Open Connection with an empty input and returns the connection key from its output, so
     * the caller can pass that key to input() for later reads and writes.
     */
    private String open(String shared) throws Exception {
        return text(engine.eval(new TCPOpenConnectionActivity(), shared, "<tcp:ActivityInput xmlns:tcp='" + NS + "'/>"), "connection");
    }

    @Test
    public void receiverJobReadsTheLineAndAnswersIt() throws Exception {
        EventSource receiver = engine.start(new TCPEventSource(), SHARED);
        try {
            String client = open(SHARED);
            // The client's line reaches the receiver, which posts a job event; nextEvent waits up
            // to 30 seconds for that event.
            engine.eval(new TCPWriteActivity(), LINES, input(client, "<tcp:data>order 42</tcp:data>"));
            String server = text(engine.nextEvent(), "connection");
            // Reading on the server-side key returns "order 42", and that text is echoed back with
            // an "ok " prefix, so the client's final read must give "ok order 42".
            XiNode request = engine.eval(new TCPReadActivity(), LINES, input(server, ""));
            engine.eval(new TCPWriteActivity(), LINES, input(server, "<tcp:data>ok " + text(request, "data") + "</tcp:data>"));
            assertEquals("ok order 42", text(engine.eval(new TCPReadActivity(), LINES, input(client, "")), "data"));
        } finally {
            receiver.destroy();
        }
    }

    @Test
    public void sharedSessionKeepsListeningWhileOneSourceStays() throws Exception {
        TCPEventSource receiver = (TCPEventSource) engine.start(new TCPEventSource(), SHARED);
        try {
            // After this call two sources are active on one session.
            receiver.session.activate(receiver); // a second source on the same session
            // One deactivation removes only one of the two activations. The open and event that
            // follow prove the listener is still accepting connections.
            receiver.session.deactivate();
            open(SHARED);
            assertNotNull(text(engine.nextEvent(), "connection"));
        } finally {
            receiver.destroy();
        }
    }

    @Test
    public void waitForTcpRequestGetsTheClient() throws Exception {
        // The Wait for TCP Request starter is the event source that the activity hands out, and it
        // is started on the same shared connection.
        EventSource wait = engine.start(new TCPSignalInActivity().getEventSource(), SHARED);
        try {
            open(SHARED);
            XiNode event = engine.nextEvent();
            // The client element of the event describes the connecting peer; the client connects
            // over loopback, so its IP is 127.0.0.1.
            assertEquals("127.0.0.1", text(XiChild.getChild(event, ExpandedName.makeName(NS, "client")), "IP"));
        } finally {
            wait.destroy();
        }
    }

    @Test
    public void readTimesOutAndUnknownHostFails() throws Exception {
        EventSource receiver = engine.start(new TCPEventSource(), SHARED);
        try {
            String client = open(SHARED);
            // The read overrides the timeout with 300. Nothing is ever written on this client
            // connection, so the read can only end by timing out, which gives BW-TCP-100021.
            fault("BW-TCP-100021", () -> engine.eval(new TCPReadActivity(), LINES, input(client, "<tcp:timeout>300</tcp:timeout>")));
            // The .invalid top-level domain is reserved and never resolves, so opening to that
            // host must give BW-TCP-100009.
            fault("BW-TCP-100009", () -> engine.eval(new TCPOpenConnectionActivity(), SHARED,
                    "<tcp:ActivityInput xmlns:tcp='" + NS + "'><tcp:connection><tcp:host>no-such-host.invalid</tcp:host></tcp:connection></tcp:ActivityInput>"));
        } finally {
            receiver.destroy();
        }
    }

    @Test
    public void exhaustedPoolFails() throws Exception {
        EventSource receiver = engine.start(new TCPEventSource(), SHARED);
        try {
            // This first open takes the pool's only connection and keeps it, because nothing
            // closes it.
            open("<sharedConnection>/Pooled.sharedTCP</sharedConnection>");
            // With the pool full and its exhausted action set to Fail, the second open must give
            // BW-TCP-100008 instead of waiting.
            fault("BW-TCP-100008", () -> open("<sharedConnection>/Pooled.sharedTCP</sharedConnection>"));
        } finally {
            receiver.destroy();
        }
    }

    /**
     * Unlike Runnable, this lets the lambdas passed to fault() throw checked exceptions.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only when the call throws a TCPPluginException with the given code. A call that
     * returns makes fail() throw an AssertionError, which the catch does not take, and any other
     * exception type also goes up to the test.
     */
    static void fault(String code, Call call) throws Exception {
        try {
            call.run();
            fail("no fault " + code);
        } catch (TCPPluginException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
