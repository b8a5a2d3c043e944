/*
 * Tests FBRealTimeListenerActivity as an event source by calling setConfigParms, init and activate
 * in that order, as the engine does for a starter. Each call gets an XML config with a local
 * address and port, the app id and token, object type User and field feed. The feed tests publish
 * a post through FBPublishActivity via GraphStandIn.eval and wait for the event the listener
 * passes to its EventSourceContext. The failure tests expect activate to throw ActivityException
 * with code BW-FB-700001. The db and Tomcat jar-scan system properties are JVM-wide, so each test
 * sets them before building the listener and clears them in finally.
 */
package com.tibco.plugin.facebook.activities.eventsource;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.Host;
import com.tibco.plugin.facebook.GraphStandIn;
import com.tibco.plugin.facebook.activities.FBPublishActivity;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;
import org.junit.Rule;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class FBRealTimeListenerActivityTest {
    /**
     * A JUnit rule, so each test gets its own GraphStandIn. Its folder() is the root handed to
     * RepoAgent and to the db property, and it holds the graph.p12 key store.
     */
    @Rule
    public GraphStandIn graph = new GraphStandIn();

    /**
     * Started as the engine starts a starter: it subscribes (answering the Graph API's verification
     * request on its embedded Tomcat); a post on a user's feed then comes as an event.
     */
    @Test
    public void aFeedChangeBecomesAnEvent() throws Exception {
        // The ssl argument is spliced verbatim into the config XML after listenerFields, so it
        // must be well-formed elements.
        feedChangeBecomesAnEvent("<enableSSL>false</enableSSL>");
    }

    /** The same over HTTPS: Tomcat's TLS from the key store (the stand-in's own, which the run trusts). */
    @Test
    public void aFeedChangeBecomesAnEventOverHttps() throws Exception {
        // The key store file is resolved inside the rule's folder, and its password goes in
        // listenerKeyStorePwd next to it.
        feedChangeBecomesAnEvent("<enableSSL>true</enableSSL><listenerKeyStoreFile>" + new java.io.File(graph.folder(), "graph.p12")
                + "</listenerKeyStoreFile><listenerKeyStorePwd>changeit</listenerKeyStorePwd>");
    }

    /**
     * The shared body of both feed tests; they differ only in the SSL elements passed in.
     */
    private void feedChangeBecomesAnEvent(String ssl) throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port, which is released at once so the listener's
        // embedded Tomcat can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("db", graph.folder().getPath());
        // Tomcat's scan of the class path's jars for tag libraries: none here, and it takes seconds
        System.setProperty("tomcat.util.scan.DefaultJarScanner.jarsToSkip", "*.jar");
        // A blocking queue, because newEvent may be called on a thread other than the test's; poll
        // below waits on it.
        final LinkedBlockingQueue<XiNode> events = new LinkedBlockingQueue<>();
        FBRealTimeListenerActivity listener = new FBRealTimeListenerActivity();
        try {
            // The config root is the first child of the parsed document, and bwIPAddress and
            // bwPort are where the listener is bound.
            listener.setConfigParms(XiChild.getFirstChild(Host.xml("<config><bwIPAddress>127.0.0.1</bwIPAddress><bwPort>" + port
                    + "</bwPort><fbAppID>700001</fbAppID><fbAccessToken>app-token</fbAccessToken><listenerObjectType>User</listenerObjectType>"
                    + "<listenerFields>feed</listenerFields>" + ssl + "</config>")), new RepoAgent(graph.folder()),
                    new ProcessDefinitionContext() {
                        public SmNamespaceProvider getProcessScopeProvider() {
                            return null;
                        }

                        public com.tibco.xml.ws.wsdl.WsNamespaceProvider getProcessScopeWsNsProvider() {
                            return null;
                        }

                        public String getName() {
                            return "/Processes/Listener.process";
                        }
                    });
            // init must come after setConfigParms and before activate; the context's newEvent is
            // the only way an event reaches the test.
            listener.init(new EventSourceContext() {
                public EngineContext getEngineContext() {
                    return null;
                }

                public void newEvent(XiNode eventData, Object eventContext) {
                    events.add(eventData);
                }

                public boolean isTracing() {
                    return false;
                }

                public void trace(String message) {
                }
            });
            // The post is published only after activate returns, so the subscription exists before
            // the change is made.
            listener.activate();
            // Posting "Brewing now" to the feed of "me" is the change; the test never calls the
            // listener directly, so the event can only come through the subscription.
            GraphStandIn.eval(new FBPublishActivity(), "<Connection>Feed (of a User)</Connection>",
                    "<Feed><profileID>me</profileID><parameters><message>Brewing now</message></parameters><token>test-token</token></Feed>");
            // Waits at most 20 seconds; a timeout gives null, which fails assertNotNull instead of
            // hanging the run.
            XiNode event = events.poll(20, TimeUnit.SECONDS);
            assertNotNull(event);
            // The event's first child is the output: object is lowercase "user" even though the
            // config says User, and entry holds the uid 100001 of the user whose feed changed,
            // plus the changed field.
            XiNode output = XiChild.getFirstChild(event);
            assertEquals("user", XiChild.getString(output, ExpandedName.makeName("object")));
            XiNode entry = XiChild.getChild(output, ExpandedName.makeName("entry"));
            assertEquals("100001", XiChild.getString(entry, ExpandedName.makeName("uid")));
            assertEquals("feed", XiChild.getString(entry, ExpandedName.makeName("changed_fields")));
        } finally {
            // deactivate then destroy run in finally, so a failed assertion still releases the
            // port and the properties don't leak into later tests.
            listener.deactivate();
            listener.destroy();
            System.clearProperty("db");
            System.clearProperty("tomcat.util.scan.DefaultJarScanner.jarsToSkip");
        }
        // destroyed, it is no longer the listener that updates come to
        assertNull(FBDomain.getInstance().getFirstEventSource());
    }

    /** A subscription the Graph API refuses: activate fails and the embedded Tomcat no longer holds its port. */
    @Test
    public void aRefusedSubscriptionStopsTheServer() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("db", graph.folder().getPath());
        System.setProperty("tomcat.util.scan.DefaultJarScanner.jarsToSkip", "*.jar");
        FBRealTimeListenerActivity listener = new FBRealTimeListenerActivity();
        try {
            // Same setup as the feed tests, but with bad-token as the access token, which the
            // subscription is refused with.
            listener.setConfigParms(XiChild.getFirstChild(Host.xml("<config><bwIPAddress>127.0.0.1</bwIPAddress><bwPort>" + port
                    + "</bwPort><fbAppID>700001</fbAppID><fbAccessToken>bad-token</fbAccessToken><listenerObjectType>User</listenerObjectType>"
                    + "<listenerFields>feed</listenerFields><enableSSL>false</enableSSL></config>")), new RepoAgent(graph.folder()),
                    new ProcessDefinitionContext() {
                        public SmNamespaceProvider getProcessScopeProvider() {
                            return null;
                        }

                        public com.tibco.xml.ws.wsdl.WsNamespaceProvider getProcessScopeWsNsProvider() {
                            return null;
                        }

                        public String getName() {
                            return "/Processes/Listener.process";
                        }
                    });
            listener.init(new EventSourceContext() {
                public EngineContext getEngineContext() {
                    return null;
                }

                // Events are ignored, since none are expected when activate fails.
                public void newEvent(XiNode eventData, Object eventContext) {
                }

                public boolean isTracing() {
                    return false;
                }

                public void trace(String message) {
                }
            });
            try {
                // activate must throw; reaching fail means the listener started.
                listener.activate();
                fail("started");
            } catch (ActivityException e) {
                assertEquals("BW-FB-700001", e.getCode());
            }
            // Binding the same address and port shows that the failed activate released Tomcat's
            // socket; a BindException here fails the test.
            new ServerSocket(port, 0, java.net.InetAddress.getByName("127.0.0.1")).close();
        } finally {
            // Only destroy is called, because activate never succeeded.
            listener.destroy();
            System.clearProperty("db");
            System.clearProperty("tomcat.util.scan.DefaultJarScanner.jarsToSkip");
        }
    }

    /** HTTPS with no key store: the listener doesn't start, BW-FB-700001. */
    @Test
    public void httpsWithoutKeyStoreDoesNotStart() throws Exception {
        // No free-port probe or system properties here: the test expects the failure to come from
        // enableSSL true with no key store elements in the config.
        FBRealTimeListenerActivity listener = new FBRealTimeListenerActivity();
        listener.setConfigParms(XiChild.getFirstChild(Host.xml("<config><bwIPAddress>127.0.0.1</bwIPAddress><bwPort>18082</bwPort>"
                + "<fbAppID>700001</fbAppID><fbAccessToken>app-token</fbAccessToken><listenerObjectType>User</listenerObjectType>"
                + "<listenerFields>feed</listenerFields><enableSSL>true</enableSSL></config>")), new RepoAgent(graph.folder()),
                new ProcessDefinitionContext() {
                    public SmNamespaceProvider getProcessScopeProvider() {
                        return null;
                    }

                    public com.tibco.xml.ws.wsdl.WsNamespaceProvider getProcessScopeWsNsProvider() {
                        return null;
                    }

                    public String getName() {
                        return "/Processes/Listener.process";
                    }
                });
        try {
            listener.activate();
            fail("started");
        } catch (ActivityException e) {
            assertEquals("BW-FB-700001", e.getCode());
        }
    }
}
