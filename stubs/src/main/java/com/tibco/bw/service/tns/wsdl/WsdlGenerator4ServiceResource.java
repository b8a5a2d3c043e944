// Stand-in for the host engine's API: the WSDL a deployed service gives its callers: a service element whose ports (and their bindings) each endpoint's binding type writes.
package com.tibco.bw.service.tns.wsdl;

import com.tibco.bw.platform.PluginsLoader;
import com.tibco.bw.service.BwServiceContext;
import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.ServiceConfiguration;
import com.tibco.bw.store.RepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;

public class WsdlGenerator4ServiceResource {
    /** The service's WSDL, named and namespaced after the service; imports point into the project (the service's repository). */
    public static String createWsdlForExternalUse(String serviceUri, ServiceConfiguration configuration, BwServiceContext context,
            String jndiConfigName) throws WsException, IOException, ReflectiveOperationException {
        DefaultFactory factory = DefaultFactory.newInstance();
        ExpandedName name = configuration.getName();
        WsMutableWsdl wsdl = factory.createWsdl("http://schemas.xmlsoap.org/wsdl/", name.getLocalName());
        wsdl.setTargetNamespace(name.getNamespaceURI());
        WsMutableService service = factory.createService(wsdl, name.getLocalName());
        final RepoAgent repoAgent = context == null ? null : context.getRepoAgent();
        WsdlFactoryContext writing = new WsdlFactoryContext() {
            private Object builder;

            public Object getWsdlBuilder() {
                return builder;
            }

            public void setWsdlBuilder(Object builder) {
                this.builder = builder;
            }

            public RepoAgent getRepoAgent() {
                return repoAgent;
            }

            /** The service's WSDL as a file of its project, named after the service's resource. */
            public String getServiceLocation() {
                return repoAgent == null ? null : repoAgent.getAbsoluteURIFromProjectRelativeURI(serviceUri + ".wsdl");
            }

            public String getWsdlShortName() {
                return name.getLocalName();
            }

            public TnsFlavorContext getTnsFlavorContext() {
                return new TnsFlavorContext() {
                    public String getBaseURI() {
                        return repoAgent == null ? null : repoAgent.getRepoURI();
                    }
                };
            }
        };
        String written = null;
        for (Iterator it = configuration.getEndpointBindings().iterator(); it.hasNext();) {
            EndpointBindingConfiguration binding = (EndpointBindingConfiguration) it.next();
            WsdlFactory writer = (WsdlFactory) PluginsLoader.getInstance().getBindingTypes()
                    .getWsBindingFactoryClass(binding.getBindingType()).getDeclaredConstructor().newInstance();
            writer.writeEndpoint(wsdl, service, binding, writing);
            String ended = writer.endWrite(writing);
            written = ended != null ? ended : written;
        }
        if (written != null) {
            // a binding that writes the WSDL itself (SOAP: its concrete WSDL, each port at its endpoint's address)
            return written;
        }
        StringWriter text = new StringWriter();
        factory.writeFormatted(wsdl, text);
        return text.toString();
    }
}
