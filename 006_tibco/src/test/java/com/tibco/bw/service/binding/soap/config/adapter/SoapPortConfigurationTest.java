/*
 * Tests the concrete WSDL published for a SOAP event source. A configuration element names the
 * port type, the operation, the shared HTTP connection and a WSDL namespace root.
 * `SoapServiceConfig` reads that element against the example project and turns the "tns" prefix
 * into the orders namespace. The HTTP endpoint description, the HTTP port configuration and the
 * SOAP port configuration are then built on top of that service configuration. The test checks the
 * port's endpoint URI, writes the WSDL for a base address and serialises it with `Wsdl4jModel`.
 */
package com.tibco.bw.service.binding.soap.config.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;

import org.junit.Test;

import com.tibco.bw.service.binding.soap.config.impl.DefaultSoapChannelType;
import com.tibco.bw.store.RepoAgent;
import com.tibco.plugin.share.soap.conf.impl.DefaultHTTPPortBindingDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapHttpPortEndpointDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapHttpTransportConf;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.impl.Wsdl4jModel;

/**
 * The concrete WSDL a SOAP event source's service publishes (examples/data/soap: the port type of
 * orders.wsdl over the HTTP connection OrdersHttp.sharedhttp): its port's HTTP endpoint
 * configuration and SOAP port configuration, as the event source makes them, write a binding of
 * the port type and a service port at the service's address, and register the service with the
 * engine's SOAP configuration.
 */
public class SoapPortConfigurationTest {

    private static final File DATA = new File("examples/data/soap").isDirectory() ? new File("examples/data/soap") : new File("../examples/data/soap");
    private static final String NS = "http://example.com/orders";

    @Test
    public void writesTheConcreteWsdlOfTheService() throws Exception {
        RepoAgent agent = new RepoAgent(DATA);
        // The "tns" prefix is registered here so that "tns:OrderPortType" in the configuration
        // resolves to the orders namespace.
        NamespaceImporter importer = new NamespaceImporter();
        importer.getOrAddPrefixForNamespaceURI(NS, "tns");
        XiNode config = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("config"));
        XiChild.setString(config, ExpandedName.makeName("service"), "tns:OrderPortType");
        XiChild.setString(config, ExpandedName.makeName("operation"), "getOrder");
        // The shared channel is the HTTP connection's project path, which supplies the host and
        // port of the endpoint.
        XiChild.setString(config, ExpandedName.makeName("sharedChannel"), "/OrdersHttp.sharedhttp");
        XiChild.setString(config, ExpandedName.makeName("wsdlNamespaceRoot"), "http://example.com/services/");
        // The service is named Orders and belongs to the process /Processes/Orders.process.
        SoapServiceConfig service = new SoapServiceConfig(agent, config, "Orders", "SOAPEventSource", null, "/Processes/Orders.process",
                importer, agent.getWsNamespaceProvider(), agent.getSmNamespaceProvider(), true);

        DefaultSoapHttpPortEndpointDesc endpoint = new DefaultSoapHttpPortEndpointDesc(service, new DefaultSoapHttpTransportConf(service));
        DefaultHttpPortConfiguration4Soap http = new DefaultHttpPortConfiguration4Soap(null, agent, endpoint, new DefaultSoapChannelType(),
                service.getPortTypeName(), agent.getSmNamespaceProvider(), agent.getWsNamespaceProvider());
        SoapPortConfiguration port = new SoapPortConfiguration(service, null, http, service.getServiceQName(), service.getServiceDesc(), agent,
                service.getPortTypeName(), new DefaultHTTPPortBindingDesc(service), endpoint, new DefaultSoapChannelType(), null,
                agent.getSmNamespaceProvider(), agent.getWsNamespaceProvider());

        // The endpoint path comes from the process path without its extension, giving
        // "/Processes/Orders" on the connection's host and port.
        assertEquals("http://127.0.0.1:8781/Processes/Orders", port.getEndpointUri().toString());
        // The argument is the base address that the service's path is appended to in the
        // soap:address.
        WsWsdl wsdl = port.write("http://127.0.0.1:8781");
        StringWriter text = new StringWriter();
        Wsdl4jModel.write(wsdl, text);
        String written = text.toString();
        // The WSDL is named after the service, and its target namespace is the configured
        // namespace root.
        assertTrue(written, written.contains("<wsdl:definitions name=\"Orders\" targetNamespace=\"http://example.com/services/\""));
        assertTrue(written, written.contains("<wsdl:binding name=\"OrderPortTypeBinding\""));
        assertTrue(written, written.contains("<soap:address location=\"http://127.0.0.1:8781/Processes/Orders\"/>"));
        // The soapAction is the endpoint path followed by "/" and the operation name.
        assertTrue(written, written.contains("soapAction=\"/Processes/Orders/getOrder\""));
    }
}
