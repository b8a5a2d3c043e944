/*
 * Drives InvokePartnerActivity through the calls the engine makes, against a project written to a
 * temporary directory from the example data. project() writes the WSDL and the shared partner file
 * and builds the RepoAgent. invoke() then declares the partner in a process model, configures and
 * initialises the activity, and evaluates it. It waits on the ready queue for the closure the
 * activity passes to setReady and hands that closure to postEval. The agent field and the queue
 * are shared between these steps, so project must run before invoke in each test. tearDown stops
 * the SOAP endpoint and removes any local service.
 */
package com.tibco.ae.tools.palettes.servicepalette.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.xml.sax.InputSource;

import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.binding.local.config.impl.DefaultLocalEndpointConfiguration;
import com.tibco.bw.service.binding.soap.impl.SoapEndpointTest;
import com.tibco.bw.service.config.impl.DefaultEndpointBindingConfiguration;
import com.tibco.bw.service.config.impl.DefaultOperationDefinition;
import com.tibco.bw.service.config.impl.DefaultServiceConfiguration;
import com.tibco.bw.service.config.impl.DefaultServiceInterface;
import com.tibco.bw.service.evs.EventContextFactory;
import com.tibco.bw.service.evs.EvsInterfaceImplConfig;
import com.tibco.bw.service.evs.EvsOperationImplConfig;
import com.tibco.bw.service.evs.EvsOperationProviderFactory;
import com.tibco.bw.service.evs.EvsServiceContext;
import com.tibco.bw.service.impl.DefaultService;
import com.tibco.bw.service.impl.TempServiceRegistry;
import com.tibco.bw.service.serviceAgent.ServiceDomain;
import com.tibco.bw.store.RepoAgent;
import com.tibco.bwpd.configuration.impl.DefaultBWPartner;
import com.tibco.pe.model.ProcessModel;
import com.tibco.pe.model.ProcessReport;
import com.tibco.pe.plugin.ActivityContext;
import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EngineContext;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.pe.plugin.NamedProcessResource;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessDefinitionContext;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsOperation;

/**
 * Invoke Partner as the engine runs it (examples/data/soap-palette/partner): getOrder of a partner declared in the
 * process, configured in Client.sharedpartner, through its binding: SOAP to the endpoint SoapEndpointTest serves (its
 * reply; order 0: its fault), local to a service of this engine; a binding type nothing takes fails.
 */
public class InvokePartnerActivityTest {
    private static final String NS = "http://example.com/orders";
    /**
     * Each test gets its own endpoint, and tearDown always calls its tearDown, even in tests that
     * never start it.
     */
    private final SoapEndpointTest endpoint = new SoapEndpointTest();
    private DefaultService service;
    private RepoAgent agent;
    /**
     * Capacity one, for the single closure each invoke waits on; add on a full ArrayBlockingQueue
     * throws IllegalStateException.
     */
    private final BlockingQueue<Object> ready = new ArrayBlockingQueue<>(1);

    @After
    public void tearDown() {
        // Only the local-binding test sets service, so the other tests skip this step.
        if (service != null) {
            TempServiceRegistry.unregisterService(service);
            service.destroy();
        }
        endpoint.tearDown();
    }

    @Test
    public void callsTheSoapPartnerAndTurnsItsFaultIntoTheActivitysFault() throws Exception {
        // The string start returns goes into project as the URL, so the copied WSDL's port address
        // points at this endpoint.
        project(endpoint.start("soap-endpoint.xml"));
        String reply = XiDataHelper.toString((XiNode) invoke("OrderPartner", "7"));
        assertTrue(reply, reply.contains("order 7 for bob"));
        try {
            // The activity reports the partner's fault as an ActivityException whose data holds
            // the fault, which the catch below inspects.
            invoke("OrderPartner", "0");
            fail("the partner's fault");
        } catch (ActivityException e) {
            String fault = XiDataHelper.toString(e.getData());
            assertTrue(fault, fault.contains("Fault") && fault.contains("no order 0"));
        }
    }

    @Test
    public void callsAServiceOfThisEngineOverTheLocalBinding() throws Exception {
        // This URL is only written into the WSDL; the local partner row is the one invoked here.
        project("http://127.0.0.1:9/unused");
        // Runs before the service below is built and activated.
        ServiceDomain.init(null, null);
        // the engine's service /Services/Orders.serviceagent, endpoint LocalPort: its job ends with the order id and customer, the reply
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
                    // Pulls orderId and customer out of the request XML: for orderId 7 and
                    // customer bob this gives "7 for bob", so the reply text is "local order 7 for
                    // bob". Because the regex spans newlines, the match works across lines.
                    String order = XiDataHelper.toString(request).replaceAll("(?s).*<orderId>(.*)</orderId>.*<customer>(.*)</customer>.*", "$1 for $2");
                    ((EventContext) eventContext).finished(parse("<reply><order>local order " + order + "</order></reply>"));
                } catch (Exception e) {
                    // newEvent cannot throw checked exceptions, so parse and finished failures are
                    // wrapped.
                    throw new IllegalStateException(e);
                }
            }
        };
        // Both overloads return the exchange itself cast to EventContext, and the exception
        // overload ignores its exception.
        EventContextFactory events = new EventContextFactory() {
            public EventContext createEventContext(ExchangeContext exchange) {
                return (EventContext) exchange;
            }

            public EventContext createEventContext(Exception exception, ExchangeContext exchange) {
                return (EventContext) exchange;
            }
        };
        // Builds a service with interface OrderPortType holding getOrder, an EVS implementation of
        // that operation, and a local endpoint named LocalPort. This matches the endpoint
        // "/Services/Orders.serviceagent#LocalPort" that project() adds to Client.sharedpartner.
        DefaultServiceConfiguration configuration = new DefaultServiceConfiguration();
        DefaultServiceInterface intf = new DefaultServiceInterface(ExpandedName.makeName(NS, "OrderPortType"));
        intf.addOperation(new DefaultOperationDefinition("getOrder", 0));
        configuration.addInterface(intf);
        EvsInterfaceImplConfig impl = new EvsInterfaceImplConfig();
        impl.setOperationImplTarget("getOrder", new EvsOperationImplConfig());
        configuration.setInterfaceImplementation(intf, impl);
        DefaultEndpointBindingConfiguration binding = new DefaultEndpointBindingConfiguration("LocalPort", intf, "local",
                new DefaultLocalEndpointConfiguration(null, null));
        binding.setServiceConfiguration(configuration);
        configuration.addEndpointBinding(binding);
        service = new DefaultService(ExpandedName.makeName(NS, "OrderService"), "/Services/Orders.serviceagent");
        // The same starter and factory serve both the service context and its operation provider
        // factory.
        service.init(configuration, new EvsServiceContext("/Services/Orders.serviceagent", starter, events,
                new EvsOperationProviderFactory(starter, events), null));
        // Registration comes after init and before activate; tearDown undoes it before destroying
        // the service.
        TempServiceRegistry.registerService(service);
        service.activate();

        // Two calls against the same running service check that each invocation gets the reply for
        // its own order.
        for (String orderId : new String[] {"7", "8"}) {
            String reply = XiDataHelper.toString((XiNode) invoke("LocalOrderPartner", orderId));
            assertTrue(reply, reply.contains("local order " + orderId + " for bob"));
        }
    }

    @Test
    public void anUnknownBindingTypeFails() throws Exception {
        // The CorbaPartner row's binding type is what fails; the URL is never contacted.
        project("http://127.0.0.1:9/unused");
        try {
            // Whichever of invoke's calls throws, its message must name the binding type.
            invoke("CorbaPartner", "7");
            fail("no binding type corba");
        } catch (ActivityException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("unknown binding type corba"));
        }
    }

    /** The client's project: orders.wsdl (its port at the endpoint's URL) and the partners' configuration. */
    private void project(String url) throws Exception {
        // the SOAP binding's partner factory, as the palette registers it
        System.setProperty("servicePartner.extensions", "com.tibco.bw.service.binding.soap.client.SoapServicePartnerFactory");
        // A new temporary directory is made on every call.
        File project = Files.createTempDirectory("invoke-partner").toFile();
        // Resolves the example data whether the tests run from the repository root or from the
        // module directory.
        File data = new File(new File("examples/data/soap").isDirectory() ? "examples/data" : "../examples/data");
        // Copies orders.wsdl with two replacements. The fixed port address becomes the given url,
        // and every quoted path starting "/Orders/" becomes "/Services/Orders/".
        Files.write(new File(project, "orders.wsdl").toPath(), new String(Files.readAllBytes(new File(data, "soap/orders.wsdl").toPath()),
                StandardCharsets.UTF_8).replace("http://127.0.0.1:9090/Services/Orders/OrderPort", url)
                .replace("\"/Orders/", "\"/Services/Orders/").getBytes(StandardCharsets.UTF_8));
        // Copies Orders.sharedpartner as Client.sharedpartner and inserts before the closing
        // partners tag a row LocalOrderPartner. That row has binding local, endpoint
        // "/Services/Orders.serviceagent#LocalPort" and timeout 10000.
        Files.write(new File(project, "Client.sharedpartner").toPath(), new String(Files.readAllBytes(
                new File(data, "soap-palette/partner/Orders.sharedpartner").toPath()), StandardCharsets.UTF_8).replace("</partners>",
                "<row name=\"LocalOrderPartner\" bindingType=\"local\" endpoint=\"/Services/Orders.serviceagent#LocalPort\" timeout=\"10000\"/></partners>")
                .getBytes(StandardCharsets.UTF_8));
        // The repository is read from the temporary directory's URI. The Process namespace lookups
        // below read the agent field that this sets.
        com.tibco.objectrepo.vfile.VFileFactory files = new com.tibco.objectrepo.vfile.VFileFactory(project.toURI().toString());
        agent = new com.tibco.pe.core.RepoAgentImpl(new com.tibco.objectrepo.object.ObjectProvider(files), files, true);
    }

    /** The engine's calls: configure, init, eval (the activity waits), postEval with what setReady gave. */
    private Object invoke(String partner, String orderId) throws Exception {
        // One object serves as the process definition, the job and the activity context.
        Process process = new Process();
        ProcessModel model = new ProcessModel("/Client.process");
        // The reference names the partner's row in the Client.sharedpartner written by project().
        model.addPartner(new DefaultBWPartner(partner, ExpandedName.makeName(NS, "OrderPortType"), "/Client.sharedpartner#" + partner));
        process.setProcessModel(model);
        InvokePartnerActivity activity = new InvokePartnerActivity();
        // parse returns the document node, so getFirstChild gives the config element itself.
        activity.setConfigParms(parse("<config><partner>" + partner + "</partner><operation>getOrder</operation></config>").getFirstChild(),
                agent, process);
        activity.init(process);
        try {
            activity.eval(process, parse("<ns:OrderRequest xmlns:ns=\"" + NS + "\"><orderId>" + orderId + "</orderId><customer>bob</customer></ns:OrderRequest>"));
            // eval returns before the answer arrives; the answer comes through setReady into
            // ready. After ten seconds poll gives null and the assertion fails.
            Object result = ready.poll(10, TimeUnit.SECONDS);
            assertNotNull("the partner's answer", result);
            // The partner's fault surfaces here as the ActivityException that the SOAP test
            // catches.
            return activity.postEval(process, result);
        } finally {
            // Runs even when eval, the wait or postEval fails.
            activity.destroy();
        }
    }

    /**
     * Returns the document node, not its root element.
     */
    private static XiNode parse(String xml) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new java.io.StringReader(xml)));
    }

    /** The engine's process definition (its partners), job and activity context. */
    private class Process extends ProcessReport implements ProcessDefinitionContext, ProcessContext, ActivityContext {
        /**
         * Namespaces come from the temporary project's repository, which holds orders.wsdl.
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

        /**
         * partnerName is ignored: every partner resolves to OrderPortType in NS, with the
         * operation name qualified by NS.
         */
        public WsOperation getPartnerOperation(String partnerName, String operationName) {
            return agent.getWsNamespaceProvider().getNamespace(NS).getPortType("OrderPortType").getOperation(ExpandedName.makeName(NS, operationName));
        }

        /**
         * The activity gets no held resources.
         */
        public NamedProcessResource getNamedHeldResource(String name) {
            return null;
        }

        /**
         * A new controller comes back on each call, but every one of them writes to the test's
         * single ready queue. Only setReady records anything.
         */
        public ActivityController getActivityController() {
            return new ActivityController() {
                public void setPending(long millis) {
                }

                public void setReady(Object closure) {
                    ready.add(closure);
                }

                public void setWaiting(String group, String key, long timeout) {
                }

                public void cancelWaiting(String group, String key) {
                }
            };
        }

        public boolean isTracing() {
            return false;
        }

        public void trace(String message) {
        }
    }
}
