/*
 * Tests the SOAP binding end to end, from configuration file to WSDL text. A `RepoAgent` over the
 * example data supplies the port type of orders.wsdl. The SOAP endpoint configuration factory
 * reads soap-endpoint.xml into a configuration, whose style and address are checked. That
 * configuration, bound to a named service, is then written by `SoapWsBindingFactory` through a
 * context that supplies the agent, the service WSDL's location and short name, and a builder slot.
 * `endWrite` returns the finished WSDL text, which must hold the binding, the service and the
 * endpoint's address.
 */
package com.tibco.bw.service.binding.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.xml.sax.InputSource;

import com.tibco.bw.service.binding.soap.config.SoapEndpointConfiguration;
import com.tibco.bw.service.binding.soap.config.factory.SoapEndpointConfigurationFactory;
import com.tibco.bw.service.config.impl.DefaultEndpointBindingConfiguration;
import com.tibco.bw.service.config.impl.DefaultServiceConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.service.tns.wsdl.WsdlFactoryContext;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.ws.wsdl.helpers.WsNamespaceHelper;

/**
 * The SOAP binding's part of a service agent's WSDL: a SOAP endpoint binding
 * (examples/data/soap/soap-endpoint.xml) read by the SOAP endpoint configuration factory, then
 * written by the binding's WSDL factory: a SOAP binding of the
 * interface's port type (orders.wsdl, imported) and a service port at the HTTP connection's address.
 */
public class SoapWsBindingFactoryTest {

    /**
     * The data directory is looked up relative to the working directory, and its parent is used
     * when the test runs one level below the examples folder.
     */
    private static final File DATA = new File("examples/data/soap").isDirectory() ? new File("examples/data/soap") : new File("../examples/data/soap");
    private static final String NS = "http://example.com/orders";

    @Test
    public void writesTheSoapEndpointOfAService() throws Exception {
        RepoAgent agent = new RepoAgent(DATA);
        ExpandedName portTypeName = ExpandedName.makeName(NS, "OrderPortType");
        // The interface pairs the port type's name with the port type object that the agent's
        // namespace provider resolves, plus its project location.
        WsServiceInterface intf = new WsServiceInterface(portTypeName,
                WsNamespaceHelper.getPortType(agent.getWsNamespaceProvider().getNamespace(NS), "OrderPortType"), "/orders.wsdl");
        // The parsed document's first child is the endpoint element that the factory reads.
        XiNode config = XiChild.getFirstChild(XiParserFactory.newInstance().parse(new InputSource(new File(DATA, "soap-endpoint.xml").getPath())));
        SoapEndpointConfiguration endpoint = (SoapEndpointConfiguration) new SoapEndpointConfigurationFactory()
                .createEndpointConfiguration("OrdersSoapPort", config, intf, agent);
        assertEquals("document", endpoint.getStyle());
        assertEquals("http://127.0.0.1:8781/Services/Orders", endpoint.getEndpointAddress());

        DefaultServiceConfiguration service = new DefaultServiceConfiguration();
        service.setName(ExpandedName.makeName("http://example.com/services/Orders", "OrdersService"));
        // The binding type "soap" selects the SOAP binding; its name matches the one given to the
        // endpoint configuration factory.
        DefaultEndpointBindingConfiguration binding = new DefaultEndpointBindingConfiguration("OrdersSoapPort", intf, "soap", endpoint);
        binding.setServiceConfiguration(service);
        WsdlFactoryContext context = new WsdlFactoryContext() {
            private Object builder;

            // No flavor context is given; the other methods supply the agent, the service location
            // and the WSDL name instead.
            public TnsFlavorContext getTnsFlavorContext() {
                return null;
            }

            public RepoAgent getRepoAgent() {
                return agent;
            }

            // The service WSDL's location is a file URI inside the data directory.
            public String getServiceLocation() {
                return new File(DATA, "OrdersService.wsdl").toURI().toString();
            }

            public String getWsdlShortName() {
                return "OrdersService";
            }

            public Object getWsdlBuilder() {
                return builder;
            }

            public void setWsdlBuilder(Object builder) {
                this.builder = builder;
            }
        };
        SoapWsBindingFactory writer = new SoapWsBindingFactory();
        // The WSDL and service arguments are null here; the factory builds its output through the
        // context's builder slot, which `endWrite` then turns into text.
        writer.writeEndpoint(null, null, binding, context);
        String wsdl = writer.endWrite(context);
        // The binding's name is the port type's local name with "Binding" appended.
        assertTrue(wsdl, wsdl.contains("<wsdl:binding name=\"OrderPortTypeBinding\""));
        assertTrue(wsdl, wsdl.contains("<wsdl:service name=\"OrdersService\">"));
        assertTrue(wsdl, wsdl.contains("<soap:address location=\"http://127.0.0.1:8781/Services/Orders\"/>"));
    }
}
