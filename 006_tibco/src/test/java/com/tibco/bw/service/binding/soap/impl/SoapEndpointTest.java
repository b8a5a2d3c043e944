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
 * no envelope starts no job.
 */
public class SoapEndpointTest {

    private static final File DATA = new File("examples/data/soap").isDirectory() ? new File("examples/data/soap") : new File("../examples/data/soap");
    private static final String NS = "http://example.com/orders";

    private DefaultService service;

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
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File project = Files.createTempDirectory("soap-endpoint").toFile();
        for (File f : DATA.listFiles()) {
            Files.write(new File(project, f.getName()).toPath(),
                    new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("8781", String.valueOf(port)).getBytes(StandardCharsets.UTF_8));
        }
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
        Engine.start(engine, agent);
        ServiceDomain.init(agent, engine);

        final List<XiNode> events = new ArrayList<XiNode>();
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
                    events.add(request);
                    XiNode input = XiChild.getFirstChild(request);
                    String orderId = XiChild.getString(XiChild.getFirstChild(input), ExpandedName.makeName("orderId"));
                    if ("0".equals(orderId)) {
                        ((SoapHttpEventContext) eventContext).replyFault(parse("<fault><reason>no order 0</reason></fault>"), "OrderFault", null);
                    } else {
                        ((EventContext) eventContext).reply(parse("<outputMessage><order>order " + orderId + " for bob</order></outputMessage>"));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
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
        XiNode endpointNode = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new File(project, "soap-endpoint.xml").getPath())));
        SoapEndpointConfiguration endpoint = (SoapEndpointConfiguration) new SoapEndpointConfigurationFactory()
                .createEndpointConfiguration("OrdersSoapPort", endpointNode, intf, agent);
        DefaultServiceConfiguration configuration = new DefaultServiceConfiguration();
        configuration.setName(ExpandedName.makeName("http://example.com/services/Orders", "OrdersService"));
        configuration.addInterface(intf);
        EvsInterfaceImplConfig impl = new EvsInterfaceImplConfig();
        impl.setOperationImplTarget("getOrder", new EvsOperationImplConfig());
        configuration.setInterfaceImplementation(intf, impl);
        DefaultEndpointBindingConfiguration binding = new DefaultEndpointBindingConfiguration("OrdersSoapPort", intf, "soap", endpoint);
        binding.setServiceConfiguration(configuration);
        configuration.addEndpointBinding(binding);

        service = new DefaultService(configuration.getName(), "/Services/Orders.serviceagent");
        EvsServiceContext context = new EvsServiceContext("/Services/Orders.serviceagent", starter, contexts,
                new EvsOperationProviderFactory(starter, contexts), agent);
        context.setWsNamespaceProvider(agent.getWsNamespaceProvider());
        service.init(configuration, context);
        service.activate();

        String url = "http://127.0.0.1:" + port + "/Services/Orders";
        HttpURLConnection c = post(url, envelope("7"));
        String reply = read(c);
        assertEquals(200, c.getResponseCode());
        assertTrue(reply, reply.contains("<order>order 7 for bob</order>"));

        c = post(url, envelope("0"));
        reply = read(c);
        assertEquals(500, c.getResponseCode());
        assertTrue(reply, reply.contains("Fault>") && reply.contains("no order 0"));

        // a body that is no envelope: the soaplet reports it (SOAPPLUGIN-100004) and starts no job
        c = post(url, "this is no envelope");
        read(c);
        assertEquals(2, events.size());
    }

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
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static XiNode parse(String xml) throws Exception {
        return XiParserFactory.newInstance().parse(new InputSource(new java.io.StringReader(xml)));
    }
}
