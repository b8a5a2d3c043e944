/*
 * Runs the SOAP palette's activities against a started engine without a real process. One dynamic
 * proxy implements all five context interfaces: it answers names, namespace lookups, project
 * providers and a held-resource map, and it forwards newEvent to a job that runs Send Reply or
 * Send Fault on an engine worker thread. setUp chooses a free port, copies the example project
 * into a temporary folder with that port substituted, and starts the engine on the proxy. serve
 * configures, initialises and activates the event source. call runs Request Reply, whose answer
 * arrives through the controller proxy's setReady into the ready queue before postEval reads it.
 */
package com.tibco.plugin.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.Activity;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ConfigError;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.plugin.Host;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmNamespaceProvider;

/**
 * The SOAP palette's jobs as the engine runs them (examples/data/soap-palette): a SOAP Event Source
 * serves getOrder of orders.wsdl on a free loopback port; each request's job answers with SOAP Send
 * Reply, or SOAP Send Fault for order 0; SOAP Request Reply calls it.
 */
public class SoapServiceTest {
    /**
     * Finds the example data whether the tests run from the repository root or from the module
     * directory.
     */
    private static final File DATA = new File("examples/data/soap-palette").isDirectory() ? new File("examples/data/soap-palette")
            : new File("../examples/data/soap-palette");
    /**
     * Event source configuration shared by each serve call; serve appends the transport XML after
     * it.
     */
    private static final String ORDERS = "<service>tns:OrderPortType</service><operation>getOrder</operation><soapAction>/Orders/getOrder</soapAction>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File folder;
    private RepoAgent project;
    /**
     * Free loopback port chosen in setUp and written into the copied project files.
     */
    private int port;
    private SOAPEventSource source;
    /**
     * The single proxy that stands in for every context type; it is cast to whichever interface a
     * call needs.
     */
    private Object contexts;
    /** The job's event context, and the reply of Request Reply as its controller receives it. */
    private final ThreadLocal<EventContext> job = new ThreadLocal<>();
    /**
     * Capacity one: each call expects a single reply, and add throws if a second arrives before
     * the first is taken.
     */
    private final BlockingQueue<Object> ready = new ArrayBlockingQueue<>(1);
    /** What the process holds (Request Reply's operation context while it waits). */
    private final java.util.Map<String, Object> held = new java.util.HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket closes at once so the
        // service can bind it later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        folder = tmp.newFolder("project");
        for (String name : new String[] {"orders.wsdl", "OrdersHttp.sharedhttp"}) {
            // Every 8791 in the example files becomes the chosen port, so the WSDL address and the
            // shared HTTP connection match the live listener.
            Files.write(new File(folder, name).toPath(), new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8)
                    .replace("8791", String.valueOf(port)).getBytes(StandardCharsets.UTF_8));
        }
        // Points the db system property at a work folder inside the temporary project; tearDown
        // clears it.
        System.setProperty("db", new File(folder, "work").getPath());
        project = new RepoAgent(folder);
        NamespaceImporter prefixes = new NamespaceImporter();
        // Binds the prefix tns to the orders namespace, so names such as tns:OrderPortType in the
        // configurations resolve.
        prefixes.getOrAddPrefixForNamespaceURI("http://example.com/orders", "tns");
        // Controller proxy: only setReady has an effect, queueing its argument, or the string
        // "null" in place of a null because ArrayBlockingQueue rejects nulls. hashCode and equals
        // use identity, so the proxy behaves as a distinct object; any other method returns null.
        ActivityController controller = (ActivityController) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ActivityController.class},
                (p, m, a) -> {
                    if (m.getName().equals("setReady")) {
                        ready.add(a[0] == null ? "null" : a[0]);
                    }
                    return m.getName().equals("hashCode") ? System.identityHashCode(p) : m.getName().equals("equals") ? p == a[0] : null;
                });
        contexts = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {EventSourceContext.class, ProcessDefinitionContext.class,
                ProcessContext.class, ActivityContext.class, EngineContext.class}, (InvocationHandler) (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        // The proxy also implements EngineContext, so it returns itself.
                        case "getEngineContext": return proxy;
                        case "getName": case "getInvocationName": return "OrderService";
                        // Read from the current source, so it only has a value after serve has
                        // created one.
                        case "getPartnerInfo": return source.getPartnerInfo();
                        // Per thread: job sets it on the worker thread, so calls from any other
                        // thread see null.
                        case "getEventContext": return job.get();
                        case "getActivityController": return controller;
                        case "getNamespaceMapper": return prefixes;
                        case "getProcessScopeProvider": return project.getSmNamespaceProvider();
                        case "getProcessScopeWsNsProvider": return project.getWsNamespaceProvider();
                        // Runs the whole job before returning to the event source, so the reply or
                        // fault is sent before newEvent ends.
                        case "newEvent": newEvent((XiNode) args[0], (EventContext) args[1]); return null;
                        case "addToHeldResource": held.put((String) args[0], args[1]); return null;
                        case "getHeldResource": return held.get(args[0]);
                        case "removeFromHeldResource": return held.remove(args[0]);
                        default:
                            // Default interface methods run their own bodies through
                            // InvocationHandler.invokeDefault.
                            if (method.isDefault()) {
                                return InvocationHandler.invokeDefault(proxy, method, args);
                            }
                            // Otherwise, methods returning SmNamespaceProvider get a provider that
                            // resolves nothing, boolean methods get false, and all others get
                            // null.
                            return method.getReturnType() == SmNamespaceProvider.class ? (SmNamespaceProvider) namespace -> null
                                    : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        // Starts the engine with the proxy as its context and the temporary project; tearDown
        // passes nulls to reset it.
        Engine.start((EngineContext) contexts, project);
    }

    @After
    public void tearDown() {
        // Only an active source is deactivated and destroyed; a source that was only configured is
        // left as it is.
        if (source != null && source.isActive()) {
            source.deactivate();
            source.destroy();
        }
        Engine.start(null, null);
        System.clearProperty("db");
    }

    /** The job of each request, on an engine worker thread (where the JMS reply keeps its session cache): Send Fault
     *  (notFound) for order 0, else Send Reply with the customer as the order. */
    private void newEvent(XiNode event, EventContext context) {
        // The worker is joined, so newEvent blocks until the answer activity has finished; an
        // interrupt is rethrown unchecked.
        com.tibco.pe.core.EngineWorkerThread worker = new com.tibco.pe.core.EngineWorkerThread(() -> job(event, context));
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void job(XiNode event, EventContext context) {
        // Set first so getEventContext returns this job's context while the answer activity runs
        // on this thread; the finally block removes it again.
        job.set(context);
        try {
            // as the engine does: the event context gives the job's start data (over JMS it runs the SOAP application)
            XiNode data = context.postProcess(event);
            // Start data, then its first child, then that child's first child: the request element
            // holding orderId and customer.
            XiNode request = XiChild.getFirstChild(XiChild.getFirstChild(data));
            String orderId = XiChild.getString(request, ExpandedName.makeName("orderId"));
            // Example: orderId 0 selects Send Fault with fault message notFound and reason "no
            // order 0". Order 7 for customer bob gets a reply whose order reads "order 7 for bob".
            boolean fault = "0".equals(orderId);
            Activity answer = fault ? new SOAPSendFaultActivity() : new SOAPSendReplyActivity();
            // Both activities name the event source OrderService, the same name the context proxy
            // gives for getName.
            answer.setConfigParms(config("<eventSource>OrderService</eventSource>" + (fault ? "<faultMessage>notFound</faultMessage>" : "")),
                    project, (ProcessDefinitionContext) contexts);
            answer.init((ActivityContext) contexts);
            answer.eval((ProcessContext) contexts, Host.xml(fault ? "<fault><reason>no order " + orderId + "</reason></fault>"
                    : "<outputMessage><order>order " + orderId + " for " + XiChild.getString(request, ExpandedName.makeName("customer")) + "</order></outputMessage>"));
        } catch (Exception e) {
            // Failures are wrapped unchecked because the Runnable body cannot throw checked
            // exceptions.
            throw new IllegalStateException(e);
        } finally {
            job.remove();
        }
    }

    private static XiNode config(String children) throws Exception {
        // Returns the config element itself, the first child of what Host.xml parses.
        return XiChild.getFirstChild(Host.xml("<config>" + children + "</config>"));
    }

    private void serve(String channel) throws Exception {
        source = new SOAPEventSource();
        // The order is setConfigParms, then init, then activate.
        source.setConfigParms(config(ORDERS + channel), project, (ProcessDefinitionContext) contexts);
        source.init((EventSourceContext) contexts);
        source.activate();
    }

    /** SOAP Request Reply of getOrder to url: its output, or its fault. */
    private XiNode call(String url, String orderId) throws Exception {
        // Uses the WSDL's OrderPort and overrides its address with an explicit endpoint URL.
        return call("OrderPort", "<endpointURL>" + url + "</endpointURL>", orderId);
    }

    private XiNode call(String port, String transport, String orderId) throws Exception {
        SOAPSendReceiveActivity request = new SOAPSendReceiveActivity();
        request.setConfigParms(config("<service>tns:OrderService</service><servicePort>" + port + "</servicePort><operation>getOrder</operation>"
                + "<soapAction>/Orders/getOrder</soapAction><timeout>20</timeout><timeoutType>Seconds</timeoutType>" + transport),
                project, (ProcessDefinitionContext) contexts);
        request.getInputClass();
        request.init((ActivityContext) contexts);
        try {
            request.eval((ProcessContext) contexts, Host.xml("<inputMessage><orderId>" + orderId + "</orderId><customer>bob</customer></inputMessage>"));
            // eval sends the request; the reply comes back through setReady and is taken from
            // ready, waiting up to 30 seconds. If nothing arrives, poll yields null and that null
            // goes to postEval. destroy runs in finally whether or not the call failed.
            return request.postEval((ProcessContext) contexts, ready.poll(30, TimeUnit.SECONDS));
        } finally {
            request.destroy();
        }
    }

    @Test
    public void eventSourceJobRepliesOrFaultsToRequestReply() throws Exception {
        serve("<sharedChannel>/OrdersHttp.sharedhttp</sharedChannel>");
        String url = "http://127.0.0.1:" + port + "/OrderService";
        // Order 7 must produce the reply text and an output element in the orders namespace.
        XiNode reply = call(url, "7");
        assertTrue(XiDataHelper.toString(reply), XiDataHelper.toString(reply).contains("<order>order 7 for bob</order>"));
        assertEquals(ExpandedName.makeName("http://example.com/orders", "outputMessage"), XiChild.getFirstChild(reply).getName());
        try {
            // Order 0 makes Request Reply throw an ActivityException whose data carries the fault
            // reason.
            call(url, "0");
            fail("no fault");
        } catch (ActivityException e) {
            assertEquals("SOAPPLUGIN-100023", e.getCode());
            assertTrue(XiDataHelper.toString(e.getData()), XiDataHelper.toString(e.getData()).contains("<reason>no order 0</reason>"));
        }
    }

    /** An rpc service's reply: Request Reply's output holds the parts, out of the getOrderResponse element, which is in the
     *  namespace of the soap:body the service's WSDL declares (the port type's). */
    @Test
    public void requestReplyOfAnRpcServiceGivesTheDeclaredOutput() throws Exception {
        serve("<sharedChannel>/OrdersHttp.sharedhttp</sharedChannel><operationStyle>rpc</operationStyle>");
        String url = "http://127.0.0.1:" + port + "/OrderService";
        XiNode output = XiChild.getFirstChild(call(url, "7"));
        assertEquals(ExpandedName.makeName("http://example.com/orders", "outputMessage"), output.getName());
        assertEquals("order 7 for bob", XiChild.getString(output, ExpandedName.makeName("order")));
        // A raw SOAP 1.1 rpc request for order 8, sent over HTTP without Request Reply, so the
        // reply's wrapper element can be inspected directly.
        String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><o:getOrder xmlns:o=\"http://example.com/orders\">"
                + "<orderId>8</orderId><customer>ann</customer></o:getOrder></s:Body></s:Envelope>";
        String reply = java.net.http.HttpClient.newBuilder().version(java.net.http.HttpClient.Version.HTTP_1_1).build().send(
                java.net.http.HttpRequest.newBuilder(java.net.URI.create(url)).header("Content-Type", "text/xml; charset=utf-8")
                        .header("SOAPAction", "\"/Orders/getOrder\"").POST(java.net.http.HttpRequest.BodyPublishers.ofString(envelope)).build(),
                java.net.http.HttpResponse.BodyHandlers.ofString()).body();
        // Three first-child steps below the parsed document: Envelope, Body, then the wrapper.
        XiNode wrapper = XiChild.getFirstChild(XiChild.getFirstChild(XiChild.getFirstChild(Host.xml(reply))));
        assertEquals(reply, ExpandedName.makeName("http://example.com/orders", "getOrderResponse"), wrapper.getName());
    }

    /** Retrieve Resources of the running service (/bw/services/<its URI>, filter wsdl): its WSDL, the port at the endpoint's address,
     *  the binding in the service's style with its SOAP action. */
    @Test
    public void retrieveResourcesGivesTheRunningServicesWsdl() throws Exception {
        serve("<sharedChannel>/OrdersHttp.sharedhttp</sharedChannel><operationStyle>rpc</operationStyle>");
        com.tibco.plugin.soap.urlaccess.RetrieveResource retrieve = new com.tibco.plugin.soap.urlaccess.RetrieveResource();
        retrieve.setConfigParms(config(""), project, (ProcessDefinitionContext) contexts);
        retrieve.init((ActivityContext) contexts);
        // Takes the service URI of the first public service in the registry, expected to be the
        // one serve just activated.
        String uri = ((com.tibco.bw.service.Service) com.tibco.bw.service.impl.TempServiceRegistry.getPublicServices().next()).getServiceUri();
        // The resource path is /bw/services followed by that URI, with filter wsdl; resourceData
        // is read from the output's first child.
        String wsdl = XiChild.getString(XiChild.getFirstChild(retrieve.eval((ProcessContext) contexts, Host.xml(
                "<inputClass><resourcePath>/bw/services" + uri + "</resourcePath><filter>wsdl</filter></inputClass>"))), ExpandedName.makeName("resourceData"));
        assertTrue(wsdl, wsdl.contains("<soap:address location=\"http://127.0.0.1:" + port + "/OrderService\"/>"));
        assertTrue(wsdl, wsdl.contains("style=\"rpc\"") && wsdl.contains("soapAction=\"/Orders/getOrder\""));
    }

    /** The same over JMS: the event source on the queue orders.soap of OrdersJms.sharedjmscon (the broker on a free port),
     *  Send Reply/Fault answering to the request's JMSReplyTo; Request Reply sends through the WSDL's OrderJmsPort. */
    @Test
    public void eventSourceOnAQueueRepliesOrFaultsToRequestReplyOverJms() throws Exception {
        // Port 0 lets the broker pick a free port, read back with getPort.
        stubs.server.jms.Broker broker = stubs.server.jms.Broker.start(0);
        try {
            File jms = new File(folder, "OrdersJms.sharedjmscon");
            // Every 61616 in the JMS connection file becomes the broker's port.
            Files.write(jms.toPath(), new String(Files.readAllBytes(new File(DATA, jms.getName()).toPath()), StandardCharsets.UTF_8)
                    .replace("61616", String.valueOf(broker.getPort())).getBytes(StandardCharsets.UTF_8));
            // The server and the client use the same channel XML: the queue orders.soap with text
            // messages.
            String channel = "<sharedChannels><jmsChannel><JMSDestinationType>queue</JMSDestinationType><JMSTo>orders.soap</JMSTo>"
                    + "<JMSMessageType>Text</JMSMessageType><shareJms>true</shareJms></jmsChannel></sharedChannels>";
            serve("<sharedChannel>/OrdersJms.sharedjmscon</sharedChannel>" + channel);
            String client = "<ConnectionReference>/OrdersJms.sharedjmscon</ConnectionReference>" + channel;
            XiNode reply = call("OrderJmsPort", client, "7");
            assertTrue(XiDataHelper.toString(reply), XiDataHelper.toString(reply).contains("<order>order 7 for bob</order>"));
            try {
                call("OrderJmsPort", client, "0");
                fail("no fault");
            } catch (ActivityException e) {
                assertEquals("SOAPPLUGIN-100023", e.getCode());
                assertTrue(XiDataHelper.toString(e.getData()), XiDataHelper.toString(e.getData()).contains("<reason>no order 0</reason>"));
            }
        } finally {
            // The source is stopped here, before the broker. Setting source to null afterwards
            // keeps the later @After run from deactivating it a second time.
            tearDown();
            source = null;
            broker.stop();
        }
    }

    /** The intermediary samples named as processors: the times of both sides, a request that fails on the client. */
    @Test
    public void processorsAroundThePairPrintTimesOrFailTheRequest() throws Exception {
        String samples = "com.tibco.plugin.soap.intermediary.samples.";
        // Both properties name processor classes by their full names. The outbound one is changed
        // again below while the service is running, and the next call must fail, so the test
        // relies on that property being read for each request.
        System.setProperty("com.tibco.plugin.soap.processors.inbound", samples + "TimeCountingProcessor");
        System.setProperty("com.tibco.plugin.soap.processors.outbound", samples + "TimeCountingProcessor");
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        try {
            serve("<sharedChannel>/OrdersHttp.sharedhttp</sharedChannel>");
            String url = "http://127.0.0.1:" + port + "/OrderService";
            // Standard output is captured only around the first call and restored right after it;
            // the finally block restores it again in case of failure.
            System.setOut(new java.io.PrintStream(printed, true));
            call(url, "7");
            System.setOut(out);
            // Lines must appear from both the service-side and the client-side processor.
            assertTrue(printed.toString(), printed.toString().contains("TIME [TimeCountingProcessorServiceImpl] = ")
                    && printed.toString().contains("TIME [TimeCountingProcessor] = "));
            System.setProperty("com.tibco.plugin.soap.processors.outbound", samples + "ErrorFromOutboundRequest");
            try {
                call(url, "7");
                fail("no fault");
            } catch (ActivityException e) {
                // The failure message is expected to mention initRequestMessage.
                assertTrue(e.getMessage(), e.getMessage().contains("initRequestMessage"));
            }
        } finally {
            // Restores standard output and clears both properties so later tests run without
            // processors.
            System.setOut(out);
            System.clearProperty("com.tibco.plugin.soap.processors.inbound");
            System.clearProperty("com.tibco.plugin.soap.processors.outbound");
        }
    }

    @Test
    public void eventSourceWithoutTransportIsAConfigurationError() throws Exception {
        // No channel is appended to ORDERS, so the source has no transport. Its errors are read
        // without init or activate, and because the source never becomes active, tearDown leaves
        // it alone.
        source = new SOAPEventSource();
        source.setConfigParms(config(ORDERS), project, (ProcessDefinitionContext) contexts);
        ConfigError[] errors = source.getConfigErrors();
        assertTrue(Arrays.toString(errors), Arrays.stream(errors).anyMatch(e -> "SOAPPLUGIN-100035".equals(e.getCode())));
    }

    /** Write-to-file into a folder that does not exist and is not to be created: the policy's config error. */
    @Test
    public void writeToFileIntoAMissingFolderIsAConfigError() throws Exception {
        java.util.List<Object> errors = new java.util.ArrayList<>();
        // The path names a files folder under the project that setUp never creates.
        SOAPActivitiesConfValidator.validateFilePolicy(errors, com.tibco.plugin.share.SoapTypeUtilities.createFilePolicyReader(true,
                new File(folder, "files").getPath(), false, 0));
        // The first collected error must carry this code.
        assertEquals("BW-MIME-100000", ((ConfigError) errors.get(0)).getCode());
    }
}
