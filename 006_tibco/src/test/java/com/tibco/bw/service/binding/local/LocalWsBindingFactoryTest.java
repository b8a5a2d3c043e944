/*
 * Tests the WSDL factory that the local binding-type plug-in names. The test builds an empty WSDL
 * holding one service, then writes two local endpoints of the same port type through the factory,
 * using one context that keeps the factory's builder between calls. The formatted WSDL must import
 * the port type's WSDL exactly once, at the location resolved against the context's base URI, and
 * must hold a binding and a port named after the first endpoint.
 */
package com.tibco.bw.service.binding.local;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.junit.Test;

import com.tibco.bw.service.config.impl.DefaultEndpointBindingConfiguration;
import com.tibco.bw.service.binding.local.config.impl.DefaultLocalEndpointConfiguration;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.service.tns.wsdl.WsdlFactory;
import com.tibco.bw.service.tns.wsdl.WsdlFactoryContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;

/**
 * The local binding's part of a service's WSDL: its WSDL factory (named by the binding-type plug-in)
 * writes a binding and a port for the local endpoint, importing the port type's WSDL from its
 * location under the project.
 */
public class LocalWsBindingFactoryTest {

    @Test
    public void writesTheLocalEndpointIntoTheServiceWsdl() throws Exception {
        DefaultFactory factory = DefaultFactory.newInstance();
        WsMutableWsdl wsdl = factory.createWsdl("http://schemas.xmlsoap.org/wsdl/", "EchoService");
        wsdl.setTargetNamespace("http://example.com/echo/service");
        WsMutableService service = factory.createService(wsdl, "EchoService");

        // The port type lives in a namespace other than the service's target namespace, which is
        // why an import is needed.
        ExpandedName portType = ExpandedName.makeName("http://example.com/orders", "OrderPortType");
        DefaultEndpointBindingConfiguration binding = new DefaultEndpointBindingConfiguration("LocalPort",
                new WsServiceInterface(portType, null, "/Services/orders.wsdl"), "local", new DefaultLocalEndpointConfiguration(null, null));
        // The factory class comes from the plug-in and is created by reflection through its
        // no-argument constructor.
        WsdlFactory writer = (WsdlFactory) new LocalBindingTypePlugin().getWsBindingFactoryClass().getDeclaredConstructor().newInstance();
        // The context stores whatever builder the factory sets, so the second call sees the
        // builder left by the first.
        WsdlFactoryContext context = new WsdlFactoryContext() {
            private Object builder;

            public Object getWsdlBuilder() {
                return builder;
            }

            public void setWsdlBuilder(Object builder) {
                this.builder = builder;
            }

            // The import location is resolved against this base: "file:/project/" with
            // "/Services/orders.wsdl" gives "file:/project/Services/orders.wsdl", as the first
            // assertion expects.
            public TnsFlavorContext getTnsFlavorContext() {
                return new TnsFlavorContext() {
                    public String getBaseURI() {
                        return "file:/project/";
                    }
                };
            }
        };
        // The first endpoint carries a local endpoint configuration with both values null.
        writer.writeEndpoint(wsdl, service, binding, context);
        // a second endpoint of the same interface adds no second import
        writer.writeEndpoint(wsdl, service, new DefaultEndpointBindingConfiguration("LocalPort2",
                new WsServiceInterface(portType, null, "/Services/orders.wsdl"), "local", null), context);

        StringWriter text = new StringWriter();
        factory.writeFormatted(wsdl, text);
        String out = text.toString();
        assertTrue(out, out.matches("(?s).*<wsdl:import namespace=\"http://example.com/orders\" location=\"file:/project/Services/orders.wsdl\">.*"));
        // Exactly one import is present when the first and last occurrences of "<wsdl:import" fall
        // at the same index.
        assertTrue(out, out.indexOf("<wsdl:import") == out.lastIndexOf("<wsdl:import"));
        // The prefix of the port type's namespace is generated, so the pattern accepts any single
        // digit after "ns".
        assertTrue(out, out.matches("(?s).*<wsdl:binding name=\"LocalPort\" type=\"ns\\d:OrderPortType\">.*"));
        assertTrue(out, out.matches("(?s).*<wsdl:port name=\"LocalPort\" binding=\"ns\\d:LocalPort\">.*"));
    }
}
