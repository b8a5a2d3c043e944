/*
 * Tests the local binding from two sides. The first test builds, registers and activates a service
 * at /Services/Echo.serviceagent with one echo operation bound to a local endpoint. It then loads
 * a partner configuration from the example data, sends local-request.xml through the partner's
 * echo operation, and waits for the reply handler to receive the echoed text. The second test
 * sends a request straight to LocalTransport for a service path that is not registered and expects
 * the fault callback. tearDown unregisters and destroys any service a test created, and destroys
 * the ServiceDomain in every case.
 */
package com.tibco.bw.service.binding.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.xml.sax.InputSource;

import com.tibco.bw.binding.local.runtime.sharedpartner.LocalSharedPartnerTransportRT;
import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.Operation;
import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.binding.local.client.LocalServicePartnerFactory;
import com.tibco.bw.service.binding.local.config.impl.DefaultLocalEndpointConfiguration;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.config.common.impl.DefaultEndpointOperationReference;
import com.tibco.bw.service.config.common.impl.DefaultLocalEndpointReference;
import com.tibco.bw.service.config.impl.DefaultEndpointBindingConfiguration;
import com.tibco.bw.service.config.impl.DefaultOperationDefinition;
import com.tibco.bw.service.config.impl.DefaultServiceConfiguration;
import com.tibco.bw.service.config.impl.DefaultServiceInterface;
import com.tibco.bw.service.config.pc.PartnerConfiguration;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerBindingTypePlugin;
import com.tibco.bw.service.evs.EventContextFactory;
import com.tibco.bw.service.evs.EvsInterfaceImplConfig;
import com.tibco.bw.service.evs.EvsOperationImplConfig;
import com.tibco.bw.service.evs.EvsOperationProviderFactory;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.bw.service.impl.DefaultService;
import com.tibco.bw.service.impl.TempServiceRegistry;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;

/**
 * The local binding: a service of this engine with a "local" endpoint, invoked by a partner whose
 * endpoint names it (examples/data/soap/local-partner.xml); the request starts the service's job
 * (the test's event source answers as its process would) and the reply comes back to the partner.
 */
public class LocalBindingTest {

    /**
     * The URI the service is created and registered under; the partner's endpoint in the example
     * data has to name the same one for the request to reach it.
     */
    private static final String SERVICE_URI = "/Services/Echo.serviceagent";

    /** The example data, from the project root or a module folder. */
    static final File DATA = new File("examples/data/soap").isDirectory() ? new File("examples/data/soap") : new File("../examples/data/soap");

    /**
     * Held as a field so tearDown can unregister and destroy it even after a failed assertion; it
     * stays null in the test that creates no service.
     */
    private DefaultService service;

    @After
    public void tearDown() {
        if (service != null) {
            TempServiceRegistry.unregisterService(service);
            service.destroy();
        }
        ServiceDomain.destroy();
    }

    @Test
    public void partnerInvokesLocalServiceAndGetsItsReply() throws Exception {
        // Initialised before any service is built; tearDown destroys it.
        ServiceDomain.init(null, null);
        // the service's job: answers each request with the request's text in a reply element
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
                try {
                    // The first child is the request's root element: for <request>hello</request>
                    // the reply is <reply>hello</reply>.
                    String text = request.getFirstChild().getStringValue();
                    ((EventContext) eventContext).reply(parse("<reply>" + text + "</reply>"));
                } catch (Exception e) {
                    // Rethrown unchecked because newEvent declares no checked exceptions.
                    throw new IllegalStateException(e);
                }
            }
        };
        EventContextFactory events = new EventContextFactory() {
            public EventContext createEventContext(ExchangeContext exchange) {
                // The exchange is cast straight to EventContext, so the exchange object itself
                // must implement it. Both overloads, including the one for a failure, return it
                // unchanged.
                return (EventContext) exchange;
            }

            public EventContext createEventContext(Exception exception, ExchangeContext exchange) {
                return (EventContext) exchange;
            }
        };
        DefaultServiceConfiguration configuration = new DefaultServiceConfiguration();
        DefaultServiceInterface intf = new DefaultServiceInterface(ExpandedName.makeName("http://example.com/echo", "Echo"));
        intf.addOperation(new DefaultOperationDefinition("echo", 0));
        configuration.addInterface(intf);
        EvsInterfaceImplConfig impl = new EvsInterfaceImplConfig();
        impl.setOperationImplTarget("echo", new EvsOperationImplConfig());
        configuration.setInterfaceImplementation(intf, impl);
        // Port LocalPort with binding type local; the unregistered-service test addresses the same
        // port name.
        DefaultEndpointBindingConfiguration binding = new DefaultEndpointBindingConfiguration("LocalPort", intf, "local",
                new DefaultLocalEndpointConfiguration(null, null));
        binding.setServiceConfiguration(configuration);
        configuration.addEndpointBinding(binding);

        service = new DefaultService(ExpandedName.makeName("http://example.com/echo", "EchoService"), SERVICE_URI);
        // The same starter and event factory go to the service context and to the
        // operation-provider factory, so each request reaches starter.newEvent.
        service.init(configuration, new EvsServiceContext(SERVICE_URI, starter, events,
                new EvsOperationProviderFactory(starter, events), null));
        // Registration is undone in tearDown, so a later test does not find this service.
        TempServiceRegistry.registerService(service);
        service.activate();

        LocalSharedPartnerTransportRT transport = new LocalSharedPartnerTransportRT();
        XiNode partnerNode = parse(new File(DATA, "local-partner.xml")).getFirstChild();
        PartnerConfiguration partnerConfig = transport.createPartnerConfiguration(partnerNode, "Client.process", "1", null, null);
        ServicePartner partner = new LocalServicePartnerFactory().createServicePartner(null);
        partner.init(partnerConfig);
        // The partner configuration must yield exactly one operation, the echo looked up below.
        assertEquals(1, partner.getOperationCount());

        // Capacity 1, since a single reply is expected; the test thread waits up to 10 seconds for
        // it.
        final BlockingQueue<XiNode> replies = new ArrayBlockingQueue<XiNode>(1);
        final ReplyHandler handler = new ReplyHandler() {
            public void reply(XiNode reply) {
                replies.add(reply);
            }

            public void fault(XiNode fault, String faultName, com.tibco.xml.schema.SmElement faultElement) {
            }

            public void noReply() {
            }
        };
        ExchangeContext exchange = transport.getMessageExchangeContext(partner,
                new DefaultPartnerBindingTypePlugin.ExchangeContextFactoryCallback() {
                    public ReplyHandler getReplyHandler() {
                        return handler;
                    }
                });
        Operation echo = partner.getOperation("echo");
        echo.onMessage(exchange, parse(new File(DATA, "local-request.xml")));

        XiNode reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("no reply from the local service", reply);
        // Only containment is checked, because the reply carries the whole text of the request's
        // root element.
        assertTrue(reply.getFirstChild().getStringValue().contains("hello over the local binding"));
    }

    @Test
    public void requestForAnUnregisteredServiceIsAnsweredWithAFault() throws Exception {
        final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(1);
        // Calls the transport singleton directly, without a partner, for
        // /Services/None.serviceagent, which no test registers.
        LocalTransport.getInstance().execute(new DefaultEndpointOperationReference(new DefaultLocalEndpointReference(
                ExpandedName.makeName("http://example.com/echo", "EchoService"), "/Services/None.serviceagent", "LocalPort"), "echo"),
                parse("<request>hello</request>"), new ReplyHandler() {
                    public void reply(XiNode reply) {
                        answers.add("reply");
                    }

                    public void fault(XiNode fault, String faultName, com.tibco.xml.schema.SmElement faultElement) {
                        answers.add("fault");
                    }

                    public void noReply() {
                        answers.add("noReply");
                    }
                });
        // Each callback records its own name, so a wrong answer shows which one came; poll gives
        // null if nothing arrives within 10 seconds.
        assertEquals("fault", answers.poll(10, TimeUnit.SECONDS));
    }

    private static XiNode parse(String xml) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new java.io.StringReader(xml)));
    }

    private static XiNode parse(File file) throws Exception {
        // The file is passed as a URI string, so the parser opens and reads it itself.
        return XiParserFactory.newInstance().parse(new InputSource(file.toURI().toString()));
    }
}
