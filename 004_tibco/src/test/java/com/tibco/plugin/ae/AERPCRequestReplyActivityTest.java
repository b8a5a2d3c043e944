/*
 * Runs the request-reply activity against a server starter inside one RvEngine, then checks the
 * reply field, the fault message and the timeout. Each test writes the OrderService schema into
 * the temporary project and starts the server with the configuration the requester also uses. It
 * then gives a second thread the server's answer: that thread waits for the request event and
 * evaluates the reply or fault activity. Meanwhile the test thread evaluates the request activity,
 * which returns once that answer arrives. The server is destroyed in a finally block whatever the
 * outcome.
 */
package com.tibco.plugin.ae;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.ae.exception.TimeoutException;
import com.tibco.plugin.tibrv.RvEngine;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.util.NameMangler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Invoke an Adapter Request-Response Service against the Adapter Request-Response Server, whose job
 * answers with Respond to (or Send Exception to) Adapter Request; with no server the wait ends in
 * the TimeoutException.
 */
public class AERPCRequestReplyActivityTest {
    /**
     * A fresh folder per test; the schema file and the engine are both built on its root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Target namespace of the schema; in the aeXml format the reply fields are read back in it.
     */
    static final String NS = "http://www.tibco.com/xmlns/ae2xsd/2002/05/ae/OrderService";
    /**
     * The getOrder request, reply and fault names are made by NameMangler from caret-separated
     * forms, and the schema, the inputs and the lookups all use these constants, so they agree.
     */
    static final String REQUEST = NameMangler.mangle("^request^OrderService^getOrder");
    static final String REPLY = NameMangler.mangle("^reply^OrderService^getOrder");
    static final String FAULT = NameMangler.mangle("^fault^OrderService^getOrder");

    private RvEngine engine(String service) throws Exception {
        return engine(tmp.getRoot());
    }

    /** The operation class ae/OrderService (getOrder: request, reply, fault) as XSD in the project. */
    static RvEngine engine(java.io.File project) throws Exception {
        // The request type requires an id. Every field of the reply type has minOccurs 0: a
        // quantity plus exception marker, name and data fields, with the data typed NoSuchOrder.
        // The fault element wraps one NoSuchOrder that has a reason.
        Files.write(project.toPath().resolve("OrderService.xsd"), ("<schema xmlns='http://www.w3.org/2001/XMLSchema' xmlns:tns='" + NS
                + "' targetNamespace='" + NS + "' elementFormDefault='qualified'>"
                + "<complexType name='" + REQUEST + "'><sequence><element name='id' type='string'/></sequence></complexType>"
                + "<element name='" + REQUEST + "' type='tns:" + REQUEST + "'/>"
                + "<element name='" + REPLY + "' type='tns:" + REPLY + "'/>"
                + "<complexType name='" + REPLY + "'><sequence><element name='quantity' type='int' minOccurs='0'/>"
                + "<element name='" + NameMangler.mangle("^hasException^") + "' type='boolean' minOccurs='0'/>"
                + "<element name='" + NameMangler.mangle("^exceptionName^") + "' type='string' minOccurs='0'/>"
                + "<element name='" + NameMangler.mangle("^exceptionData^") + "' type='tns:NoSuchOrder' minOccurs='0'/></sequence></complexType>"
                + "<element name='" + FAULT + "'><complexType><sequence><element name='NoSuchOrder' type='tns:NoSuchOrder'/></sequence></complexType></element>"
                + "<complexType name='NoSuchOrder'><sequence><element name='reason' type='string'/></sequence></complexType></schema>").getBytes("UTF-8"));
        return new RvEngine(project);
    }

    /**
     * Same as the two-argument form, with the aeXml message format.
     */
    static String config(String service) {
        return config(service, "aeXml");
    }

    static String config(String service, String format) {
        // For config("9701", "aeXml") the session is named R9701, uses service 9701 and subject
        // orders.service, and the operation is getOrder of OrderService. Requester and server get
        // the same string, so they use the same subject.
        return "<ae.aepalette.sharedProperties.transportType>rv</ae.aepalette.sharedProperties.transportType><SessionName>R" + service + "</SessionName>"
                + "<ae.aepalette.sharedProperties.rvSessionService>" + service + "</ae.aepalette.sharedProperties.rvSessionService>"
                + "<ae.aepalette.sharedProperties.rvSubject>orders.service</ae.aepalette.sharedProperties.rvSubject>"
                + "<ae.aepalette.sharedProperties.msgFormat>" + format + "</ae.aepalette.sharedProperties.msgFormat>"
                + "<ae.aepalette.sharedProperties.adapterService>OrderService</ae.aepalette.sharedProperties.adapterService>"
                + "<ae.aepalette.sharedProperties.outputMeta><aeMeta>/AESchemas/ae/OrderService.aeschema#rpcClass.OrderService</aeMeta></ae.aepalette.sharedProperties.outputMeta>"
                + "<ae.aepalette.aeOpClientReqActivity.ops>getOrder</ae.aepalette.aeOpClientReqActivity.ops>";
    }

    /**
     * Asks for order AE-1 with requestTimeout 30000. Tests change that number by plain string
     * replace: replace("30000", "100") gives <requestTimeout>100.
     */
    static final String REQUEST_INPUT = "<aeRequestInputType><requestTimeout>30000</requestTimeout><" + REQUEST + " xmlns='" + NS
            + "'><id>AE-1</id></" + REQUEST + "></aeRequestInputType>";

    /** Runs the server's job for the next request: the activity with that input. */
    private static void serve(RvEngine engine, com.tibco.pe.plugin.Activity job, String input) {
        // The answer runs on its own thread because the test thread stays inside the request
        // activity's eval until a reply or the timeout ends it.
        new Thread(() -> {
            try {
                // Waits for the server starter's event, the incoming request, so the answer is
                // evaluated only after the request has arrived.
                engine.nextEvent();
                engine.eval(job, "<ae.aepalette.aeOpServerReplyActivity.endpoint>Starter</ae.aepalette.aeOpServerReplyActivity.endpoint>", input);
            } catch (Exception e) {
                // An exception on this thread can't reach the test, so it is kept in
                // engine.logged.
                engine.logged.add(e.toString());
            }
        }).start();
    }

    @Test
    public void theServersReplyComesBack() throws Exception {
        RvEngine engine = engine("9701");
        // Started with the same configuration the requester sends with, so both sides use service
        // 9701 and subject orders.service.
        AERPCServerActivity server = (AERPCServerActivity) engine.start(new AERPCServerActivity(), config("9701"));
        // Set up before the request is sent, so the answering thread is already waiting for it;
        // quantity 4 is the value expected back.
        serve(engine, new AERPCServerReplyActivity(), "<ProcessStarterReply><" + REPLY + " xmlns='" + NS + "'><quantity>4</quantity></" + REPLY + "></ProcessStarterReply>");
        try {
            // The result is the reply element; its quantity child is in NS.
            XiNode reply = engine.eval(new AERPCRequestReplyActivity(), config("9701"), REQUEST_INPUT);
            assertEquals("4", XiChild.getString(reply, ExpandedName.makeName(NS, "quantity")));
        } finally {
            // Destroyed in finally, so the server stops even when the assertion fails.
            server.destroy();
        }
    }

    /** A reply subject in the input: the request still goes to the service's subject, the reply comes to that subject. */
    @Test
    public void theReplyComesToTheGivenReplySubject() throws Exception {
        RvEngine engine = engine("9705");
        AERPCServerActivity server = (AERPCServerActivity) engine.start(new AERPCServerActivity(), config("9705"));
        serve(engine, new AERPCServerReplyActivity(), "<ProcessStarterReply><" + REPLY + " xmlns='" + NS + "'><quantity>7</quantity></" + REPLY + "></ProcessStarterReply>");
        try {
            XiNode reply = engine.eval(new AERPCRequestReplyActivity(), config("9705"),
                    REQUEST_INPUT.replace("<requestTimeout>30000", "<replySubject>orders.replies</replySubject><requestTimeout>5000"));
            assertEquals("7", XiChild.getString(reply, ExpandedName.makeName(NS, "quantity")));
        } finally {
            server.destroy();
        }
    }

    /** The same over a JMS queue (an embedded broker on a free loopback port). */
    @Test
    public void theServersReplyComesBackOverJms() throws Exception {
        // Port 0 lets the broker pick a free port; broker.getUrl() supplies the address used in
        // the configuration.
        stubs.server.jms.Broker broker = stubs.server.jms.Broker.start(0);
        try {
            RvEngine engine = engine(tmp.getRoot());
            // JMS queue settings come first, followed by config("0") cut at its adapterService
            // element. Because indexOf finds that tag, the Rendezvous transport, session, service,
            // subject and message-format elements are dropped, and only the service name, output
            // meta and operation remain.
            String config = "<ae.aepalette.sharedProperties.transportType>jmsQueue</ae.aepalette.sharedProperties.transportType><SessionName>RJms</SessionName>"
                    + "<ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory>QueueConnectionFactory</ae.aepalette.sharedProperties.jmsQueueSessionConnectionFactory>"
                    + "<ae.aepalette.sharedProperties.jmsSessionJNDILookups>false</ae.aepalette.sharedProperties.jmsSessionJNDILookups>"
                    + "<ae.aepalette.sharedProperties.jmsSessionProviderURL>" + broker.getUrl() + "</ae.aepalette.sharedProperties.jmsSessionProviderURL>"
                    + "<ae.aepalette.sharedProperties.jmsQueueSessionQueue>ae.test.service</ae.aepalette.sharedProperties.jmsQueueSessionQueue>"
                    + "<ae.aepalette.sharedProperties.isAutoConfirm>true</ae.aepalette.sharedProperties.isAutoConfirm>"
                    + config("0").substring(config("0").indexOf("<ae.aepalette.sharedProperties.adapterService>"));
            AERPCServerActivity server = (AERPCServerActivity) engine.start(new AERPCServerActivity(), config);
            serve(engine, new AERPCServerReplyActivity(), "<ProcessStarterReply><" + REPLY + " xmlns='" + NS + "'><quantity>6</quantity></" + REPLY + "></ProcessStarterReply>");
            try {
                XiNode reply = engine.eval(new AERPCRequestReplyActivity(), config, REQUEST_INPUT);
                assertEquals("6", XiChild.getString(reply, ExpandedName.makeName(NS, "quantity")));
            } finally {
                server.destroy();
            }
        } finally {
            // The broker stops in the outer finally, after the inner finally has destroyed the
            // server that uses it.
            broker.stop();
        }
    }

    /** Request and reply in the Rendezvous field format (aeRvMsg): each class is a named type. */
    @Test
    public void theReplyComesBackAsRendezvousFields() throws Exception {
        RvEngine engine = engine("9704");
        AERPCServerActivity server = (AERPCServerActivity) engine.start(new AERPCServerActivity(), config("9704", "aeRvMsg"));
        serve(engine, new AERPCServerReplyActivity(), "<ProcessStarterReply><" + REPLY + " xmlns='" + NS + "'><quantity>5</quantity></" + REPLY + "></ProcessStarterReply>");
        try {
            XiNode reply = engine.eval(new AERPCRequestReplyActivity(), config("9704", "aeRvMsg"), REQUEST_INPUT);
            // In this format the quantity field has no namespace, unlike the NS-qualified name
            // read in the aeXml tests.
            assertEquals("5", XiChild.getString(reply, ExpandedName.makeName("quantity")));
        } finally {
            server.destroy();
        }
    }

    @Test
    public void theServersExceptionIsTheFault() throws Exception {
        RvEngine engine = engine("9702");
        AERPCServerActivity server = (AERPCServerActivity) engine.start(new AERPCServerActivity(), config("9702"));
        serve(engine, new AERPCServerFaultActivity(), "<ProcessStarterFaultReply><" + FAULT + " xmlns='" + NS
                + "'><NoSuchOrder><reason>none</reason></NoSuchOrder></" + FAULT + "></ProcessStarterFaultReply>");
        try {
            // The server's NoSuchOrder fault surfaces here as an ActivityException.
            engine.eval(new AERPCRequestReplyActivity(), config("9702"), REQUEST_INPUT);
            // fail() throws an AssertionError, which the ActivityException catch does not take, so
            // a normal return fails the test.
            fail();
        } catch (ActivityException e) {
            // The message is the error code, not the fault's reason text.
            assertEquals("BW-AE-100011", e.getMessage());
        } finally {
            server.destroy();
        }
    }

    /**
     * No server is started in this test, so nothing answers.
     */
    @Test(expected = TimeoutException.class)
    public void noReplyInTimeIsTheTimeout() throws Exception {
        RvEngine engine = engine("9703");
        AERPCRequestReplyActivity request = new AERPCRequestReplyActivity();
        // The timeout drops from 30000 to 100, so the wait ends quickly in TimeoutException.
        engine.eval(request, config("9703"), REQUEST_INPUT.replace("30000", "100"));
    }
}
