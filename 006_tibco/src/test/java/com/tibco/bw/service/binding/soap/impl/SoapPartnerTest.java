/*
 * Sends getOrder through a SOAP service partner to the live endpoint that SoapEndpointTest starts,
 * and checks the reply. The test writes a temporary project holding a rewritten orders.wsdl and a
 * minimal process, then builds a repository agent over it. The shared-partner transport turns the
 * partner declaration into a configuration, SoapServicePartnerFactory creates the partner, and
 * init joins the two. The transport then gives an exchange context whose reply handler feeds a
 * one-slot queue. The operation's reply arrives on that queue rather than as a return value, so
 * the test polls it, and the finally block tears the endpoint down whether the call passes or
 * fails.
 */
package com.tibco.bw.service.binding.soap.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.xml.sax.InputSource;

import com.tibco.bw.binding.soap.runtime.sharedpartner.SOAPSharedPartnerTransportRT;
import com.tibco.bw.service.ExchangeContext;
import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.binding.soap.client.SoapServicePartnerFactory;
import com.tibco.bw.service.client.PartnerContext;
import com.tibco.bw.service.client.ServicePartner;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerBindingTypePlugin;
import com.tibco.bw.service.config.pc.impl.DefaultPartnerConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.soap.spin.SpinRepoAgent;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;

/**
 * A SOAP partner (endpoint "/orders.wsdl#OrderPort", its WSDL's address and action pointing at the
 * SOAP endpoint SoapEndpointTest serves) calls getOrder through its binding and gets the job's reply.
 */
public class SoapPartnerTest {

    @Test
    public void callsGetOrderOnTheSoapEndpoint() throws Exception {
        SoapEndpointTest endpoint = new SoapEndpointTest();
        try {
            // start returns the URL the endpoint listens on, and the WSDL's fixed address is
            // replaced with it so the partner's calls reach this server.
            String url = endpoint.start("soap-endpoint.xml");
            File project = Files.createTempDirectory("soap-partner").toFile();
            // The example data is looked up under the working directory or its parent, so the test
            // finds it when run from either the module or the repository root.
            File wsdl = new File(new File("examples/data/soap").isDirectory() ? "examples/data/soap" : "../examples/data/soap", "orders.wsdl");
            // Two rewrites happen in order: the hard-coded address becomes the live URL, and every
            // quoted value that starts with "/Orders/" gains the "/Services" prefix, so
            // "/Orders/getOrder" becomes "/Services/Orders/getOrder" and the actions match the
            // endpoint's paths.
            Files.write(new File(project, "orders.wsdl").toPath(), new String(Files.readAllBytes(wsdl.toPath()), StandardCharsets.UTF_8)
                    .replace("http://127.0.0.1:9090/Services/Orders/OrderPort", url).replace("\"/Orders/", "\"/Services/Orders/")
                    .getBytes(StandardCharsets.UTF_8));
            // The partner configuration names /Client.process as its resource, and this bare root
            // element gives the repository a process at that path.
            Files.write(new File(project, "Client.process").toPath(),
                    "<pd:ProcessDefinition xmlns:pd=\"http://xmlns.tibco.com/bw/process/2003\"/>".getBytes(StandardCharsets.UTF_8));
            com.tibco.objectrepo.vfile.VFileFactory files = new com.tibco.objectrepo.vfile.VFileFactory(project.toURI().toString());
            // The agent reads the WSDL and the process from the temporary directory through the
            // virtual file factory built on its URI.
            final RepoAgent agent = new com.tibco.pe.core.RepoAgentImpl(new com.tibco.objectrepo.object.ObjectProvider(files), files, true);

            // as the host does: the partner's configuration from its declaration in the process, then the partner
            SOAPSharedPartnerTransportRT transport = new SOAPSharedPartnerTransportRT();
            // The declaration names the partner, a timeout and the endpoint as a project path plus
            // "#" and the WSDL port. The cast depends on the transport returning a
            // DefaultPartnerConfiguration and throws ClassCastException otherwise.
            DefaultPartnerConfiguration pc = (DefaultPartnerConfiguration) transport.createPartnerConfiguration(
                    parse("<partner partnerName=\"OrderPartner\" timeout=\"5000\" endpoint=\"/orders.wsdl#OrderPort\"/>").getFirstChild(),
                    "/Client.process", "1", null, agent);
            pc.setResourcePath("/Client.process");
            // The partner resolves schema namespaces, WSDL namespaces and the repository through
            // this context, and the same agent answers all three, so the partner sees the same
            // project as its configuration.
            ServicePartner partner = new SoapServicePartnerFactory().createServicePartner(new PartnerContext() {
                public com.tibco.xml.schema.SmNamespaceProvider getSmNamespaceProvider() {
                    return agent.getSmNamespaceProvider();
                }

                public com.tibco.xml.ws.wsdl.WsNamespaceProvider getWsNamespaceProvider() {
                    return agent.getWsNamespaceProvider();
                }

                public RepoAgent getRepoAgent() {
                    return agent;
                }
            });
            // init gives the partner its configuration before the exchange context is built and
            // before any operation is looked up on it.
            partner.init(pc);

            // One slot is enough for the single expected reply; a second reply would make add
            // throw IllegalStateException.
            final BlockingQueue<XiNode> replies = new ArrayBlockingQueue<XiNode>(1);
            final ReplyHandler handler = new ReplyHandler() {
                public void reply(XiNode reply) {
                    replies.add(reply);
                }

                // Faults and the no-reply case are dropped, so in either case the queue stays
                // empty, the poll times out and the assertNotNull below fails with its message.
                public void fault(XiNode fault, String faultName, com.tibco.xml.schema.SmElement faultElement) {
                }

                public void noReply() {
                }
            };
            // the exchange context as Invoke Partner asks for it
            ExchangeContext exchange = transport.getMessageExchangeContext(partner,
                    new DefaultPartnerBindingTypePlugin.ExchangeContextFactoryCallback() {
                        // Each getter answers one of the things the transport asks an Invoke
                        // Partner activity for: the reply handler, the process and activity
                        // contexts, the agent, and a SpinRepoAgent over the agent's namespace
                        // providers.
                        public ReplyHandler getReplyHandler() {
                            return handler;
                        }

                        public com.tibco.pe.plugin.ProcessDefinitionContext getProcessDefinitionContext() {
                            return new com.tibco.pe.plugin.ProcessDefinitionContext() {
                                public com.tibco.xml.schema.SmNamespaceProvider getProcessScopeProvider() {
                                    return agent.getSmNamespaceProvider();
                                }

                                public com.tibco.xml.ws.wsdl.WsNamespaceProvider getProcessScopeWsNsProvider() {
                                    return agent.getWsNamespaceProvider();
                                }

                                public String getName() {
                                    return "/Client.process";
                                }
                            };
                        }

                        public com.tibco.pe.plugin.ProcessContext getProcessContext() {
                            // ProcessContext is built from a lambda, so it has a single abstract
                            // method, and this one answers null for any name.
                            return name -> null;
                        }

                        public com.tibco.pe.plugin.ActivityContext getActivityContext() {
                            return new com.tibco.pe.plugin.ActivityContext() {
                                public boolean isTracing() {
                                    return false;
                                }

                                public void trace(String message) {
                                }
                            };
                        }

                        public RepoAgent getRepoAgent() {
                            return agent;
                        }

                        public com.tibco.spin.share.IRepoAgent getProvider() {
                            return new SpinRepoAgent(agent, agent.getWsNamespaceProvider(), agent.getSmNamespaceProvider(), null);
                        }
                    });
            // onMessage does not return the reply; the reply comes back through the handler above,
            // which is why the test waits on the queue.
            partner.getOperation("getOrder").onMessage(exchange,
                    parse("<inputMessage><orderId>7</orderId><customer>bob</customer></inputMessage>").getFirstChild());

            // poll waits up to ten seconds and returns null on timeout, which the next assertion
            // turns into a failure.
            XiNode reply = replies.poll(10, TimeUnit.SECONDS);
            assertNotNull("no reply from the SOAP endpoint", reply);
            String text = com.tibco.spin.schema.XiDataHelper.toString(reply);
            // The reply text doubles as the failure message, so a wrong reply is shown in full.
            assertTrue(text, text.contains("order 7 for bob"));
        } finally {
            endpoint.tearDown();
        }
    }

    /**
     * Returns the parsed document node, so callers take getFirstChild to reach the root element of
     * the snippet.
     */
    private static XiNode parse(String xml) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new java.io.StringReader(xml)));
    }
}
