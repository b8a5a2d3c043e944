/*
 * Builds a SOAP service's WSDL from an in-memory activity configuration over the example project,
 * then parses the written text back with wsdl4j to check its bindings, ports, messages and types.
 * Each test calls build, which assembles a repository agent, a config node, a SoapServiceConfig
 * and a WsdlBuilder in that order. It then calls read, which parses the string without fetching
 * imported documents. The first test builds twice, once importing the port type's WSDL and once
 * embedding it, and the second builds a SOAP 1.2 port over a JMS queue.
 */
package com.tibco.plugin.share.soap.service.sys.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.StringReader;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.ObjectProvider;
import com.tibco.objectrepo.vfile.VFileFactory;
import com.tibco.pe.core.RepoAgentImpl;
import com.tibco.plugin.share.soap.conf.impl.DefaultHTTPPortBindingDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultJMSPortBindingDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapJmsPortEndpointDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapJmsTransportConf;
import com.tibco.plugin.share.soap.conf.impl.DefaultOperationBindingDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultOperationEndpointDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapHttpPortEndpointDesc;
import com.tibco.plugin.share.soap.conf.impl.DefaultSoapHttpTransportConf;
import com.tibco.plugin.share.soap.xdata.SoapServiceConfig;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.nsutils.NamespaceImporter;

/**
 * The WSDL of a SOAP service built from its configuration (examples/data/soap: the
 * port type of quotes.wsdl, its parts elements of quotes.xsd, served over QuotesHttp.sharedhttp):
 * a binding of the port type (document, SOAP/HTTP) with the operation's SOAP action, input, output
 * and fault, and a service port at the service's address; the port type's namespace imported, or,
 * with the WSDL embedded, the messages and the port type in the document and its types including
 * the schema of the parts; over JMS with SOAP 1.2, the soap12 elements and the JMS destination of
 * the port. wsdl4j reads the written WSDL back.
 */
public class WsdlBuilderTest {

    /**
     * Finds the example data whether the working directory holds the examples folder or is a
     * direct child of a folder that does; if neither exists, the second path is used and the
     * repository reads fail.
     */
    private static final File DATA = new File("examples/data/soap").isDirectory()
            ? new File("examples/data/soap") : new File("../examples/data/soap");
    /**
     * NS is the port type's namespace, mapped to the prefix tns in build so that
     * "tns:QuotePortType" can be read against it; TNS is the target namespace handed to the
     * builder, so the binding, service and embedded messages are named in it.
     */
    private static final String NS = "http://example.com/quotes";
    private static final String TNS = "http://example.com/services/Quotes";

    @Test
    public void writesTheServiceWsdlImportingOrEmbeddingThePortType() throws Exception {
        // With embedding off, the port type stays in its own document, reached through an import
        // whose location is the WSDL root location plus quotes.wsdl, so this definition has no
        // port type of its own.
        Definition imported = read(build("false"));
        assertEquals(DATA.toURI() + "quotes.wsdl", ((Import) imported.getImports(NS).get(0)).getLocationURI());
        assertEquals(null, imported.getPortType(new QName(TNS, "QuotePortType")));
        Service service = imported.getService(new QName(TNS, "Quotes"));
        Port port = service.getPort("QuotesHttpPort");
        assertEquals(new QName(TNS, "QuotesBinding"), port.getBinding().getQName());
        // The expected address ends with the process path given to SoapServiceConfig, minus its
        // .process extension.
        assertEquals("http://127.0.0.1:8783/Processes/Quotes", ((SOAPAddress) port.getExtensibilityElements().get(0)).getLocationURI());
        // Null input and output names match the binding operation by its name alone.
        BindingOperation op = imported.getBinding(new QName(TNS, "QuotesBinding")).getBindingOperation("getQuote", null, null);
        // The soapAction set in the config node is expected on the binding's soap:operation, and
        // the document style on the operation gives literal use for the body.
        assertEquals("/Quotes/getQuote", ((SOAPOperation) op.getExtensibilityElements().get(0)).getSoapActionURI());
        assertEquals("literal", ((SOAPBody) op.getBindingInput().getExtensibilityElements().get(0)).getUse());
        assertNotNull(op.getBindingOutput());
        // The config sets no fault, so the single binding fault expected here has to come from the
        // port type's operation.
        assertEquals(1, op.getBindingFaults().size());

        // With embedding on there are no imports, and the messages are written into TNS while
        // their parts still refer to elements of the schema namespace NS + "/types".
        Definition embedded = read(build("true"));
        assertEquals(0, embedded.getImports().size());
        assertEquals(new QName(NS + "/types", "symbol"), embedded.getMessage(new QName(TNS, "QuoteRequest")).getPart("symbol").getElementName());
        // The inline schema does not copy the declarations of quotes.xsd; it pulls the file in
        // through an xs:include whose location is the XSD root location plus the file name.
        Element schema = ((Schema) embedded.getTypes().getExtensibilityElements().get(0)).getElement();
        assertEquals(DATA.toURI() + "quotes.xsd", ((Element) schema.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "include").item(0))
                .getAttribute("schemaLocation"));
        // get(0) takes the first operation of the embedded port type, which must be getQuote for
        // the output check to hold.
        Operation getQuote = (Operation) embedded.getPortType(new QName(TNS, "QuotePortType")).getOperations().get(0);
        assertEquals(new QName(TNS, "QuoteResponse"), getQuote.getOutput().getMessage().getQName());
        // The embedded binding points at the port type written into the same document, so its name
        // is in TNS rather than NS.
        assertEquals(new QName(TNS, "QuotePortType"), embedded.getBinding(new QName(TNS, "QuotesBinding")).getPortType().getQName());
    }

    @Test
    public void writesASoap12PortOverJms() throws Exception {
        // A JMS destination switches build to the JMS shared resource and channel settings, and
        // "SOAP 1.2" makes the builder write soap12 extension elements instead of SOAP 1.1 ones.
        Definition wsdl = read(build("false", "SOAP 1.2", "quotes.soap"));
        SOAP12Binding binding = (SOAP12Binding) wsdl.getBinding(new QName(TNS, "QuotesBinding")).getExtensibilityElements().get(0);
        // The binding's transport is the JMS binding namespace rather than SOAP's HTTP transport.
        assertEquals("http://www.tibco.com/namespaces/ws/2004/soap/binding/JMS", binding.getTransportURI());
        BindingOperation op = wsdl.getBinding(new QName(TNS, "QuotesBinding")).getBindingOperation("getQuote", null, null);
        assertEquals(Boolean.TRUE, ((SOAP12Operation) op.getExtensibilityElements().get(0)).getSoapActionRequired());
        List port = wsdl.getService(new QName(TNS, "Quotes")).getPort("QuotesJMSPort").getExtensibilityElements();
        // The JMS port's address location is empty; the destination is carried by a later
        // extension element instead.
        assertEquals("", ((SOAP12Address) port.get(0)).getLocationURI());
        // Index 3 assumes the builder writes exactly three elements before targetAddress; a change
        // in their order or count moves it.
        Element target = ((UnknownExtensibilityElement) port.get(3)).getElement();
        assertEquals("targetAddress", target.getLocalName());
        // The destination attribute repeats JMSDestinationType from the channel settings, and the
        // text repeats JMSTo.
        assertEquals("queue", target.getAttribute("destination"));
        assertEquals("quotes.soap", target.getTextContent());
    }

    private static String build(String embedWsdl) throws Exception {
        // SOAP 1.1 over the HTTP shared resource.
        return build(embedWsdl, null, null);
    }

    /** The service over HTTP, or (jmsDestination set) over JMS; soapVersion null: SOAP 1.1. */
    private static String build(String embedWsdl, String soapVersion, String jmsDestination) throws Exception {
        // Both the object provider and the file factory are rooted at DATA, so shared resource
        // paths such as /QuotesHttp.sharedhttp resolve inside the example folder.
        RepoAgent agent = new RepoAgentImpl(new ObjectProvider(DATA.toURI().toString()), new VFileFactory(DATA.toURI().toString()), true);
        NamespaceImporter importer = new NamespaceImporter();
        // The prefixed service name set below is read against this importer; without the tns
        // mapping it would not reach the port type in NS.
        importer.getOrAddPrefixForNamespaceURI(NS, "tns");
        XiNode config = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("config"));
        XiChild.setString(config, ExpandedName.makeName("service"), "tns:QuotePortType");
        XiChild.setString(config, ExpandedName.makeName("operation"), "getQuote");
        if (jmsDestination == null) {
            XiChild.setString(config, ExpandedName.makeName("sharedChannel"), "/QuotesHttp.sharedhttp");
        } else {
            XiChild.setString(config, ExpandedName.makeName("sharedChannel"), "/OrdersJms.sharedjmscon");
            // The JMS channel settings sit under sharedChannels/jmsChannel: destination type,
            // destination name and the Text message type.
            XiNode jms = config.appendElement(ExpandedName.makeName("sharedChannels")).appendElement(ExpandedName.makeName("jmsChannel"));
            XiChild.setString(jms, ExpandedName.makeName("JMSDestinationType"), "queue");
            XiChild.setString(jms, ExpandedName.makeName("JMSTo"), jmsDestination);
            XiChild.setString(jms, ExpandedName.makeName("JMSMessageType"), "Text");
        }
        XiChild.setString(config, ExpandedName.makeName("operationStyle"), "document");
        XiChild.setString(config, ExpandedName.makeName("soapAction"), "/Quotes/getQuote");
        SoapServiceConfig service = new SoapServiceConfig(agent, config, "Quotes", "SOAPEventSource", null, "/Processes/Quotes.process",
                importer, agent.getWsNamespaceProvider(), agent.getSmNamespaceProvider(), true);

        WsdlBuilder builder = new WsdlBuilder("Quotes", TNS, "Quote service", agent, agent.getWsNamespaceProvider(),
                agent.getSmNamespaceProvider(), null, soapVersion);
        // The first flag chooses between importing and embedding; the third follows the transport,
        // "true" for JMS and "false" for HTTP.
        builder.setEmbedPolicy(embedWsdl, "false", jmsDestination == null ? "false" : "true");
        // Both root locations are DATA's URI, which is why the tests expect the import and include
        // locations to be DATA.toURI() plus the file name.
        builder.setWsdlImportRootLocation(DATA.toURI().toString());
        builder.setXsdImportRootLocation(DATA.toURI().toString());
        ExpandedName serviceName = ExpandedName.makeName(TNS, "Quotes");
        if (jmsDestination == null) {
            builder.addServiceConf(serviceName, service.getPortTypeName(), "Quotes over HTTP", new DefaultHTTPPortBindingDesc(service),
                    new DefaultSoapHttpPortEndpointDesc(service, new DefaultSoapHttpTransportConf(service)));
        } else {
            builder.addServiceConf(serviceName, service.getPortTypeName(), "Quotes over JMS", new DefaultJMSPortBindingDesc(service),
                    new DefaultSoapJmsPortEndpointDesc(service, new DefaultSoapJmsTransportConf(service)));
        }
        // The operation is attached under the same service name and port type name as the service
        // entry above, so it lands in that service's binding.
        builder.addOperationConf(serviceName, service.getPortTypeName(), "getQuote", null, new DefaultOperationBindingDesc(service),
                new DefaultOperationEndpointDesc(service));
        return builder.buildAndWrite();
    }

    private static Definition read(String wsdl) throws Exception {
        // Verbose off silences the reader's progress output; importDocuments off leaves
        // quotes.wsdl unread, so the import is checked as written and no port type is pulled in
        // from it.
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        reader.setFeature("javax.wsdl.importDocuments", false);
        return reader.readWSDL(null, new InputSource(new StringReader(wsdl)));
    }
}
