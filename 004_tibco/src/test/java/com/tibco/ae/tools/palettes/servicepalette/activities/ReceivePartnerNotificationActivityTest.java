/*
 * Runs ReceivePartnerNotificationActivity as a process starter against a project copied from the
 * example data into a temporary directory. process() copies the files with the broker port filled
 * in, builds the RepoAgent, starts the Engine with the Process and declares the partner. The
 * Process is also the EventSourceContext, so each newEvent puts the postProcess result into
 * events, which the tests poll. tearDown deactivates and destroys any source and calls
 * Engine.start with nulls.
 */
package com.tibco.ae.tools.palettes.servicepalette.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.xml.sax.InputSource;

import com.tibco.bw.binding.amx.common.runtime.proxy.AMXEndpointProxyRegistryRegistry;
import com.tibco.bw.binding.amx.common.runtime.proxy.AMXReferenceProxy;
import com.tibco.bw.store.RepoAgent;
import com.tibco.bwpd.configuration.impl.DefaultBWPartner;
import com.tibco.pe.core.Engine;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.ProcessReport;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;

/**
 * Receive Partner Notification as the engine runs it (examples/data/soap-palette/partner): the notification
 * operation shipped of shipments.wsdl, from a SOAP partner over JMS (a SOAP message on its queue, on the broker
 * stand-in) and from a partner reached through its reference proxy in the engine's partner proxy registry: each
 * notification is an event.
 */
public class ReceivePartnerNotificationActivityTest {
    private static final String NS = "http://example.com/shipments";
    /**
     * Both delivery tests send this body; assertShipment looks for its orderId 7 and carrier ups.
     */
    private static final String SHIPMENT = "<t:shipment xmlns:t=\"http://example.com/shipments/types\"><orderId>7</orderId><carrier>ups</carrier></t:shipment>";
    /**
     * Resolves the example data from either the repository root or the module directory.
     */
    private static final File DATA = new File(new File("examples/data").isDirectory() ? "examples/data" : "../examples/data", "soap-palette/partner");
    /**
     * Capacity one, as each test expects a single event; a second event while one is still queued
     * makes add throw.
     */
    private final BlockingQueue<XiNode> events = new ArrayBlockingQueue<>(1);
    private RepoAgent agent;
    /**
     * Tests that start a source keep it here for tearDown; the unknown-operation test uses a local
     * variable, so tearDown skips it.
     */
    private ReceivePartnerNotificationActivity source;

    @After
    public void tearDown() {
        if (source != null) {
            source.deactivate();
            source.destroy();
        }
        // Runs after every test, including a second time after the JMS test's own direct call.
        Engine.start(null, null);
    }

    @Test
    public void aSoapPartnersNotificationOverJmsIsAnEvent() throws Exception {
        // getPort then gives the port the broker listens on, which process() writes into the
        // copied files.
        stubs.server.jms.Broker broker = stubs.server.jms.Broker.start(0);
        try {
            // This port string replaces 61616 in every copied file, including the JMS connection.
            Process process = process("ShipmentJmsPartner", String.valueOf(broker.getPort()));
            source = new ReceivePartnerNotificationActivity();
            source.setConfigParms(parse("<config><partner>ShipmentJmsPartner</partner><operation>shipped</operation></config>").getFirstChild(),
                    agent, process);
            // init and activate come before the send, so the activity is listening when the
            // message lands on the queue.
            source.init(process);
            source.activate();
            // A plain JMS client on the broker's URL sends one text message to shipments.notify: a
            // SOAP envelope whose body is SHIPMENT.
            javax.jms.Connection c = new org.apache.activemq.ActiveMQConnectionFactory(broker.getUrl()).createConnection();
            try {
                javax.jms.Session session = c.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
                session.createProducer(session.createQueue("shipments.notify")).send(session.createTextMessage(
                        "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>" + SHIPMENT
                        + "</SOAP-ENV:Body></SOAP-ENV:Envelope>"));
            } finally {
                c.close();
            }
            // Waits up to ten seconds; a null from poll fails in assertShipment.
            assertShipment(events.poll(10, TimeUnit.SECONDS));
        } finally {
            // Stops the source before the broker goes down. Clearing source keeps the @After run
            // from deactivating and destroying it a second time.
            tearDown();
            source = null;
            broker.stop();
        }
    }

    @Test
    public void aProxyPartnersNotificationIsAnEvent() throws Exception {
        // No broker runs here; 61616 stays in the copied files as written.
        Process process = process("ShipmentProxyPartner", "61616");
        // the partner's reference proxy, as the engine deploys it
        AMXReferenceProxy proxy = new AMXReferenceProxy();
        // The proxy is registered under the engine's name and the partner's qualified name before
        // the activity is configured or started.
        AMXEndpointProxyRegistryRegistry.getInstance(process.getEngineName())
                .registerReferenceProxy(ExpandedName.makeName(process.getNamespace(), "ShipmentProxyPartner"), proxy);

        source = new ReceivePartnerNotificationActivity();
        source.setConfigParms(parse("<config><partner>ShipmentProxyPartner</partner><operation>shipped</operation></config>").getFirstChild(),
                agent, process);
        // The output type must be known from configuration alone, before init.
        assertNotNull("the notification's output", source.getOutputClass());
        source.init(process);
        source.activate();
        // The proxy reports delivery as true, and the event must then reach the queue.
        assertTrue(proxy.sendNotification(parse(SHIPMENT)));
        assertShipment(events.poll(10, TimeUnit.SECONDS));
    }

    /** An operation the partner's port type lacks is a configuration error, its text naming the operation. */
    @Test
    public void anUnknownOperationIsAConfigError() throws Exception {
        // Only setConfigParms runs, so no source is started and tearDown has nothing to stop.
        Process process = process("ShipmentJmsPartner", "61616");
        ReceivePartnerNotificationActivity unknown = new ReceivePartnerNotificationActivity();
        unknown.setConfigParms(parse("<config><partner>ShipmentJmsPartner</partner><operation>delivered</operation></config>").getFirstChild(),
                agent, process);
        com.tibco.pe.plugin.ConfigError error = unknown.getConfigErrors()[0];
        // The code is checked on the first reported error only.
        assertTrue(error.getCode().equals("BW-COMMON-100317") && error.getMessage().contains("delivered"));
    }

    /** A partner that the shared partner configuration lacks fails init, instead of leaving the starter without a partner. */
    @Test
    public void aPartnerMissingFromItsConfigurationFailsInit() throws Exception {
        // UnknownPartner is declared in the process model but has no row in the copied
        // Orders.sharedpartner.
        Process process = process("UnknownPartner", "61616");
        source = new ReceivePartnerNotificationActivity();
        source.setConfigParms(parse("<config><partner>UnknownPartner</partner><operation>shipped</operation></config>").getFirstChild(),
                agent, process);
        try {
            // Stored in source so tearDown cleans up even though init throws.
            source.init(process);
            fail("init went on without its partner");
        } catch (ActivityException expected) {
        }
    }

    /**
     * Checks for null first, so a missed event reports "no event" instead of a null pointer.
     */
    private static void assertShipment(XiNode event) throws Exception {
        assertNotNull("no event", event);
        String text = XiDataHelper.toString(event);
        assertTrue(text, text.contains("<orderId>7</orderId>") && text.contains("ups"));
    }

    /** The client's project (shipments.wsdl, its partners, the JMS connection to the broker's port) and process, declaring the partner. */
    private Process process(String partner, String brokerPort) throws Exception {
        // the SOAP binding's partner factory, as the palette registers it
        System.setProperty("servicePartner.extensions", "com.tibco.bw.service.binding.soap.client.SoapServicePartnerFactory");
        // A new temporary directory is made on every call.
        File project = Files.createTempDirectory("receive-partner").toFile();
        // Copies all four project files as UTF-8, replacing every 61616 with the given broker
        // port.
        for (String name : new String[] {"shipments.wsdl", "shipments.xsd", "Orders.sharedpartner", "ShipmentsJms.sharedjmscon"}) {
            Files.write(new File(project, name).toPath(), new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8")
                    .replace("61616", brokerPort).getBytes("UTF-8"));
        }
        com.tibco.objectrepo.vfile.VFileFactory files = new com.tibco.objectrepo.vfile.VFileFactory(project.toURI().toString());
        // The Process namespace lookups read this field, so it must be set before the activity is
        // configured.
        agent = new com.tibco.pe.core.RepoAgentImpl(new com.tibco.objectrepo.object.ObjectProvider(files), files, true);
        Process process = new Process();
        // The engine starts with this Process and agent before the process model is attached.
        Engine.start(process, agent);
        ProcessModel model = new ProcessModel("/Client.process");
        // The reference names the partner's row in the copied Orders.sharedpartner.
        model.addPartner(new DefaultBWPartner(partner, ExpandedName.makeName(NS, "ShipmentPortType"), "/Orders.sharedpartner#" + partner));
        process.setProcessModel(model);
        return process;
    }

    private static XiNode parse(String xml) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new java.io.StringReader(xml)));
    }

    /** The engine's process definition (its partners) and the starter's context: each event's start data after postProcess. */
    private class Process extends ProcessReport implements ProcessDefinitionContext, EventSourceContext, EngineContext {
        /**
         * Namespaces come from the temporary project, which holds shipments.wsdl and
         * shipments.xsd.
         */
        public SmNamespaceProvider getProcessScopeProvider() {
            return agent.getSmNamespaceProvider();
        }

        public WsNamespaceProvider getProcessScopeWsNsProvider() {
            return agent.getWsNamespaceProvider();
        }

        public String getName() {
            return "/Client.process";
        }

        public String getDescription() {
            return null;
        }

        /**
         * partnerName is ignored: every partner resolves to ShipmentPortType in NS, with the
         * operation qualified by NS.
         */
        public WsOperation getPartnerOperation(String partnerName, String operationName) {
            return agent.getWsNamespaceProvider().getNamespace(NS).getPortType("ShipmentPortType").getOperation(ExpandedName.makeName(NS, operationName));
        }

        /**
         * The Process is its own engine context; it has no reminder queue, and reported exceptions
         * are dropped.
         */
        public EngineContext getEngineContext() {
            return this;
        }

        public com.tibco.pe.util.ReminderQueue getReminderQueue() {
            return null;
        }

        public void handleException(String message, Throwable e) {
        }

        /**
         * Each event is queued as its eventContext's postProcess output, not as the raw event
         * data; checked exceptions are wrapped because newEvent cannot throw them.
         */
        public void newEvent(XiNode eventData, Object eventContext) {
            try {
                events.add(((EventContext) eventContext).postProcess(eventData));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean isTracing() {
            return false;
        }

        public void trace(String message) {
        }
    }
}
