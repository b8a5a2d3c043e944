/*
 * Builds SOAP service and request configurations from XML config elements against a RepoAgent
 * rooted at the example data, then checks what each derives from the WSDL and the resources there.
 * config() turns name/value pairs into child elements of a config element, and importer() binds
 * the tns prefix to the orders namespace so values such as tns:OrderPortType resolve. The third
 * test roots its agent in the sibling soap-palette directory and calls reconfig after construction
 * before reading the input class.
 */
package com.tibco.plugin.share.soap.xdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.NamespaceImporter;
import com.tibco.xml.schema.SmElement;

/**
 * The SOAP configuration over the project's WSDL (examples/data/soap/orders.wsdl): a SOAP event
 * source's service configuration (port type and operation, HTTP channel) and a SOAP request's
 * (service, port and operation of the concrete WSDL).
 */
public class SoapConfigTest {

    /**
     * Finds the data whether tests run from the module directory or from one level below; if
     * neither exists the second path is used unchecked.
     */
    private static final File DATA = new File("examples/data/soap").isDirectory() ? new File("examples/data/soap") : new File("../examples/data/soap");
    private static final String NS = "http://example.com/orders";

    @Test
    public void serviceConfigurationOfAnEventSource() {
        RepoAgent agent = new RepoAgent(DATA);
        XiNode config = config("service", "tns:OrderPortType", "operation", "getOrder", "soapAction", "/Orders/getOrder",
                "sharedChannel", "/OrdersHttp.sharedhttp", "portAddressPrefix", "svc/");
        SoapServiceConfig service = new SoapServiceConfig(agent, config, "Orders", "SOAPEventSource", null, "/Processes/Order Service.process",
                importer(), agent.getWsNamespaceProvider(), agent.getSmNamespaceProvider(), true);

        assertTrue(service.isValid());
        assertEquals("http", service.getTransportProtocolScheme());
        assertEquals("getOrder", service.getAbstractOperation().getLocalName());
        assertTrue(service.isRequestReply());
        assertEquals("/Orders/getOrder", service.getSoapAction());
        // Worked example: prefix "svc/" and process "/Processes/Order Service.process" give
        // "/svc/Processes/Order%20Service": the extension is dropped, the space is percent-encoded
        // and the prefix follows a leading slash.
        assertEquals("/svc/Processes/Order%20Service", service.getPortAddress());
        assertEquals("The operation has no documentation", service.getOperationDesc());
        assertEquals("8781", service.getPort());
        assertFalse(service.isHttps());
        assertEquals("http://127.0.0.1:8781/svc/Processes/Order%20Service", service.getAddress().getLocation());
        assertEquals("http://127.0.0.1:8781/svc/Processes/Order%20Service", service.getServiceEndpoint());
        SmElement input = service.getInputClass();
        assertNotNull(input.getType());
        assertEquals(2, service.getInputBodyParts().size());
        // The fault parts are looked up by name, so the WSDL's notFound fault must be among them.
        assertNotNull(service.getFaultBodyParts().find("notFound"));
    }

    @Test
    public void requestConfigurationOfAConcreteOperation() {
        RepoAgent agent = new RepoAgent(DATA);
        XiNode config = config("service", "tns:OrderService", "servicePort", "OrderPort", "operation", "orderShipped",
                "soapAction", "/Orders/orderShipped", "timeout", "30");
        SoapRequestConfig request = new SoapRequestConfig(agent, config, "/Processes/Client", importer(), agent.getWsNamespaceProvider(),
                agent.getSmNamespaceProvider(), true);

        assertTrue(request.isValid());
        assertEquals("SOAP 1.1", request.getSoapVersion());
        assertEquals("http", request.getTransportProtocolScheme());
        assertEquals("http://127.0.0.1:9090/Services/Orders/OrderPort", request.getAddress().getLocation());
        // orderShipped is expected to be neither document style nor request-reply, and its input
        // body is encoded in the orders namespace.
        assertFalse(request.isDocumentStyleOperation());
        assertFalse(request.isRequestReply());
        assertEquals(NS, request.getEffectiveBodyEncodingNamespace(com.tibco.xml.ws.wsdl.WsMessageKind.INPUT));
        // The timeout string "30" in the config comes back as the int 30.
        assertEquals(30, request.getTimeout());
        assertNotNull(request.getInputClass());
    }

    /** A JMS request whose application properties resource can't be loaded gets no required _applicationProperties in its input. */
    @Test
    public void unloadableApplicationPropertiesAddNoInputElement() {
        RepoAgent agent = new RepoAgent(new File(DATA.getParentFile(), "soap-palette"));
        XiNode config = config("service", "tns:OrderService", "servicePort", "OrderJmsPort", "operation", "getOrder");
        // Nests sharedChannels/jmsChannel/ApplicationPropertiesInMessage pointing at a resource
        // path the soap-palette data is expected not to hold.
        XiChild.setString(config.appendElement(ExpandedName.makeName("sharedChannels")).appendElement(ExpandedName.makeName("jmsChannel")),
                ExpandedName.makeName("ApplicationPropertiesInMessage"), "/Missing.sharedjmsapp");
        SoapRequestConfig request = new SoapRequestConfig(agent, config, "/Processes/Client", importer(), agent.getWsNamespaceProvider(),
                agent.getSmNamespaceProvider(), true);
        // reconfig runs again on the same element after construction, so the check covers the
        // reconfiguration path too.
        request.reconfig(config);

        assertEquals("jms", request.getTransportProtocolScheme());
        String content = com.tibco.xml.schema.SmSupport.getContentString(request.getInputClass().getType());
        // The message argument shows the whole input content when the element name is found in it.
        assertFalse(content, content.contains("_applicationProperties"));
    }

    private static NamespaceImporter importer() {
        NamespaceImporter importer = new NamespaceImporter();
        importer.getOrAddPrefixForNamespaceURI(NS, "tns");
        return importer;
    }

    private static XiNode config(String... nameValues) {
        XiNode config = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("config"));
        // Steps by two: even indices are element names and the next odd ones their values; an odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            XiChild.setString(config, ExpandedName.makeName(nameValues[i]), nameValues[i + 1]);
        }
        return config;
    }
}
