/*
 * Tests the SOAP endpoint by running a real service and sending it requests. `start` copies the
 * example project into a temporary directory, replacing its fixed ports with a free HTTP port and
 * the broker port. It then starts the engine and the service domain and activates a
 * `DefaultService` with one SOAP endpoint binding read from the chosen endpoint file. A job is
 * stood in for by the event source's `newEvent`: on an engine worker thread it records the event
 * data, then replies with an order, or with a fault when the order id is "0". Tests post envelopes
 * over HTTP or JMS and check replies, statuses and the recorded events. `tearDown` destroys the
 * service, the domain and the engine state after each test.
 */
package com.tibco.bw.service.binding.soap.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.xml.sax.InputSource;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.http.SoapHttpEventContext;
import com.tibco.bw.service.binding.soap.config.factory.SoapEndpointConfigurationFactory;
import com.tibco.bw.service.config.impl.DefaultEndpointBindingConfiguration;
import com.tibco.bw.service.config.impl.DefaultServiceConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.service.evs.EventContextFactory;
import com.tibco.bw.service.evs.EvsInterfaceImplConfig;
import com.tibco.bw.service.evs.EvsOperationImplConfig;
import com.tibco.bw.service.evs.EvsOperationProviderFactory;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.bw.service.impl.DefaultService;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.core.Engine;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;

/**
 * The SOAP/HTTP endpoint: a service whose SOAP endpoint binding (examples/data/soap/soap-endpoint.xml)
 * listens on the HTTP connection's server; a POSTed envelope reaches XDataAdapterSoaplet, the
 * service's job answers (the test's event source stands for its process): its reply comes back in
 * an envelope, its fault (a WSDL fault, OrderFault) as a SOAP Fault with status 500; a body that is
 * no envelope starts no job. The same service over SOAP 1.2, with basic authentication, with MIME
 * parts, and over JMS.
 */
public class SoapEndpointTest {

    private static final File DATA = new File("examples/data/soap").isDirectory() ? new File("examples/data/soap") : new File("../examples/data/soap");
    private static final String NS = "http://example.com/orders";

    /**
     * The service is set by `start`; `tearDown` destroys it only if a test got that far.
     */
    private DefaultService service;

    /**
     * The service is destroyed before the domain, and the engine is reset afterwards; the "db"
     * property set by `start` is cleared last.
     */
    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        ServiceDomain.destroy();
        Engine.start(null, null);
        System.clearProperty("db");
    }

    @Test
    public void answersWithTheJobsReplyOrFault() throws Exception {
        String url = start("soap-endpoint.xml");
        // The first request carries order id 7, which the job answers with an order for bob.
        HttpURLConnection c = post(url, envelope("7"));
        String reply = read(c);
        assertEquals(200, c.getResponseCode());
        assertTrue(reply, reply.contains("<order>order 7 for bob</order>"));

        // Order id "0" makes the job reply with the OrderFault fault, which comes back with status
        // 500.
        c = post(url, envelope("0"));
        reply = read(c);
        assertEquals(500, c.getResponseCode());
        assertTrue(reply, reply.contains("xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><faultcode>SOAP-ENV:Server") && reply.contains("no order 0"));

        // a body that is no envelope: the soaplet reports it (SOAPPLUGIN-100004) and starts no job
        c = post(url, "this is no envelope");
        read(c);
        // Only the two envelopes posted earlier produced events, so the third body started no job.
        assertEquals(2, events.size());
    }

    /** A SOAP 1.2 endpoint (soap12-endpoint.xml): a 1.2 envelope, its action in the content type, gets a 1.2 reply. */
    @Test
    public void answersASoap12Envelope() throws Exception {
        String url = start("soap12-endpoint.xml");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        // In SOAP 1.2 the action travels as a parameter of the content type instead of a
        // SOAPAction header.
        c.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8; action=\"/Services/Orders/getOrder\"");
        try (OutputStream out = c.getOutputStream()) {
            // The 1.1 envelope namespace is swapped for the 1.2 one; the body is otherwise the
            // same.
            out.write(envelope("7").replace("http://schemas.xmlsoap.org/soap/envelope/", "http://www.w3.org/2003/05/soap-envelope").getBytes(StandardCharsets.UTF_8));
        }
        String reply = read(c);
        assertEquals(200, c.getResponseCode());
        assertTrue(reply, reply.contains("http://www.w3.org/2003/05/soap-envelope") && reply.contains("<order>order 7 for bob</order>"));
    }

    /** An endpoint that requires basic authentication (soap-auth-endpoint.xml): a request without credentials gets 401 and starts no job. */
    @Test
    public void answers401WithoutCredentials() throws Exception {
        HttpURLConnection c = post(start("soap-auth-endpoint.xml"), envelope("7"));
        read(c);
        assertEquals(401, c.getResponseCode());
        // The rejected request reached no job, so no event was recorded.
        assertEquals(0, events.size());
    }

    /** A MIME package (the envelope, then a part whose Content-ID names it "photo"): the job gets the part's content. */
    @Test
    public void handsTheJobTheMimeAttachments() throws Exception {
        String url = start("soap-endpoint.xml");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        // The boundary "b1" separates the parts of the body below, and the type parameter says the
        // root part is a text/xml envelope.
        c.setRequestProperty("Content-Type", "multipart/related; type=\"text/xml\"; boundary=\"b1\"");
        c.setRequestProperty("SOAPAction", "\"/Services/Orders/getOrder\"");
        // The first part is the envelope; the second is plain text whose Content-ID starts with
        // "photo", the name the job's data uses for it.
        String mime = "--b1\r\nContent-Type: text/xml; charset=utf-8\r\n\r\n" + envelope("7")
                + "\r\n--b1\r\nContent-Type: text/plain\r\nContent-ID: <photo=1@example.com>\r\n\r\nhello\r\n--b1--\r\n";
        try (OutputStream out = c.getOutputStream()) {
            out.write(mime.getBytes(StandardCharsets.UTF_8));
        }
        String reply = read(c);
        assertTrue(reply, reply.contains("<order>order 7 for bob</order>"));
        // The attachment shows up in the job's event data as a photo element; the data is
        // serialised as text for both the check and the failure message.
        assertTrue(com.tibco.spin.schema.XiDataHelper.toString(events.get(0)),
                com.tibco.spin.schema.XiDataHelper.toString(events.get(0)).contains("<photo>aGVsbG8=</photo>"));
    }

    /** Over JMS (soap-jms-endpoint.xml, the broker on a free port): an envelope sent to the queue gets the job's reply on its JMSReplyTo. */
    @Test
    public void answersOverJms() throws Exception {
        stubs.server.jms.Broker broker = stubs.server.jms.Broker.start(0);
        try {
            // The broker port is set before `start`, so the copied data files point to this broker
            // instead of the fixed port.
            brokerPort = String.valueOf(broker.getPort());
            start("soap-jms-endpoint.xml");
            javax.jms.Connection c = new org.apache.activemq.ActiveMQConnectionFactory(broker.getUrl()).createConnection();
            try {
                c.start();
                javax.jms.Session session = c.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
                // A temporary queue receives the reply, named by the request's JMSReplyTo.
                javax.jms.TemporaryQueue replyTo = session.createTemporaryQueue();
                javax.jms.TextMessage request = session.createTextMessage(envelope("7"));
                request.setJMSReplyTo(replyTo);
                request.setStringProperty("SoapAction", "/Services/Orders/getOrder");
                session.createProducer(session.createQueue("orders.request")).send(request);
                // The wait for the reply is at most 20 seconds, after which `receive` returns
                // null.
                javax.jms.Message reply = session.createConsumer(replyTo).receive(20000);
                // A reply may arrive as text or as bytes; when none arrives, the text "no reply"
                // makes the assertion fail with that message.
                String text = reply instanceof javax.jms.TextMessage ? ((javax.jms.TextMessage) reply).getText()
                        : reply == null ? "no reply" : new String(readBytes((javax.jms.BytesMessage) reply), StandardCharsets.UTF_8);
                assertTrue(text, text.contains("<order>order 7 for bob</order>"));
            } finally {
                c.close();
            }
        } finally {
            if (service != null) {
                service.destroy();
                service = null;
            }
            broker.stop();
        }
    }

    private static byte[] readBytes(javax.jms.BytesMessage m) throws Exception {
        // The body length is a long cast to int for the array size.
        byte[] b = new byte[(int) m.getBodyLength()];
        m.readBytes(b);
        return b;
    }

    /**
     * By default the broker port equals the one in the data files, so the replacement leaves it
     * unchanged.
     */
    private String brokerPort = "61626";

    /**
     * Each job adds its event data here from a worker thread; `newEvent` joins that thread before
     * returning, so the test thread sees the addition.
     */
    private final List<XiNode> events = new ArrayList<XiNode>();

    /** Starts the service with that endpoint binding on a free port; its URL. */
    public String start(String endpointFile) throws Exception {
        // A free port is found by binding a server socket to port 0 and closing it again.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The copy replaces "8781" and "61626" in every data file, so the endpoint and broker
        // settings use the chosen ports.
        File project = Files.createTempDirectory("soap-endpoint").toFile();
        for (File f : DATA.listFiles()) {
            Files.write(new File(project, f.getName()).toPath(),
                    new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("8781", String.valueOf(port)).replace("61626", brokerPort).getBytes(StandardCharsets.UTF_8));
        }
        // The "db" property points to a work directory inside the temporary project.
        System.setProperty("db", new File(project, "work").getPath());
        RepoAgent agent = new RepoAgent(project);
        EngineContext engine = new EngineContext() {
            public com.tibco.pe.util.ReminderQueue getReminderQueue() {
                return null;
            }

            public void handleException(String message, Throwable e) {
                System.err.println(message);
            }
        };
        // The engine is started first; the service domain is then initialised with the same agent
        // and context.
        Engine.start(engine, agent);
        ServiceDomain.init(agent, engine);

        EventSourceContext starter = new EventSourceContext() {
            public boolean isTracing() {
                return false;
            }

            public void trace(String message) {
            }

            public EngineContext getEngineContext() {
                return null;
            }

            public void newEvent(XiNode request, Object eventContext) {
                // the job runs on an engine worker thread, which keeps its thread-local variables (the JMS reply's session cache)
                com.tibco.pe.core.EngineWorkerThread job = new com.tibco.pe.core.EngineWorkerThread(() -> {
                    try {
                        // as the engine does: the event context gives the event's data (over JMS it runs the SOAP application)
                        XiNode data = ((EventContext) eventContext).postProcess(request);
                        events.add(data);
                        // The event data's first child is the input, and its first child is the
                        // operation element that holds orderId.
                        XiNode input = XiChild.getFirstChild(data);
                        String orderId = XiChild.getString(XiChild.getFirstChild(input), ExpandedName.makeName("orderId"));
                        if ("0".equals(orderId)) {
                            ((SoapHttpEventContext) eventContext).replyFault(parse("<fault><reason>no order 0</reason></fault>"), "OrderFault", null);
                        } else {
                            ((EventContext) eventContext).reply(parse("<outputMessage><order>order " + orderId + " for bob</order></outputMessage>"));
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
                // The job is started and then joined, so `newEvent` returns only after the reply
                // or fault has been given.
                job.start();
                try {
                    job.join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        // Each exchange is used directly as its own event context, with or without an exception.
        EventContextFactory contexts = new EventContextFactory() {
            public EventContext createEventContext(ExchangeContext exchange) {
                return (EventContext) exchange;
            }

            public EventContext createEventContext(Exception exception, ExchangeContext exchange) {
                return (EventContext) exchange;
            }
        };
        WsServiceInterface intf = new WsServiceInterface(ExpandedName.makeName(NS, "OrderPortType"),
                WsNamespaceHelper.getPortType(agent.getWsNamespaceProvider().getNamespace(NS), "OrderPortType"), "/orders.wsdl");
        // The endpoint file is read from the copied project, so its ports are already replaced.
        XiNode endpointNode = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new File(project, endpointFile).getPath())));
        SoapEndpointConfiguration endpoint = (SoapEndpointConfiguration) new SoapEndpointConfigurationFactory()
                .createEndpointConfiguration("OrdersSoapPort", endpointNode, intf, agent);
        DefaultServiceConfiguration configuration = new DefaultServiceConfiguration();
        configuration.setName(ExpandedName.makeName("http://example.com/services/Orders", "OrdersService"));
        configuration.addInterface(intf);
        // The interface implementation has a target for getOrder only, the operation that every
        // request here calls.
        EvsInterfaceImplConfig impl = new EvsInterfaceImplConfig();
        impl.setOperationImplTarget("getOrder", new EvsOperationImplConfig());
        configuration.setInterfaceImplementation(intf, impl);
        DefaultEndpointBindingConfiguration binding = new DefaultEndpointBindingConfiguration("OrdersSoapPort", intf, "soap", endpoint);
        binding.setServiceConfiguration(configuration);
        configuration.addEndpointBinding(binding);

        service = new DefaultService(configuration.getName(), "/Services/Orders.serviceagent");
        // An endpoint file whose name contains "jms" gets the SOAP/JMS operation provider factory;
        // any other file gets the event-source provider factory built from the starter and the
        // context factory.
        EvsServiceContext context = new EvsServiceContext("/Services/Orders.serviceagent", starter, contexts,
                endpointFile.contains("jms") ? new com.tibco.bw.service.binding.soap.jms.SoapJmsOperationProviderFactory() : new EvsOperationProviderFactory(starter, contexts), agent);
        context.setWsNamespaceProvider(agent.getWsNamespaceProvider());
        // The service is initialised with its configuration first and then activated.
        service.init(configuration, context);
        service.activate();

        // The returned URL uses the free port and the endpoint path "/Services/Orders".
        return "http://127.0.0.1:" + port + "/Services/Orders";
    }

    /**
     * This is a SOAP 1.1 envelope holding a getOrder request with the given order id and customer
     * bob.
     */
    private static String envelope(String orderId) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<getOrder><orderId>" + orderId + "</orderId><customer>bob</customer></getOrder></soapenv:Body></soapenv:Envelope>";
    }

    private static HttpURLConnection post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"/Services/Orders/getOrder\"");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        // For status 400 and above the body is read from the error stream, because
        // `getInputStream` throws for those codes; a missing stream gives an empty string.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The text is parsed into a document node; the job hands it to reply or replyFault.
     */
    private static XiNode parse(String xml) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new java.io.StringReader(xml)));
    }
}
