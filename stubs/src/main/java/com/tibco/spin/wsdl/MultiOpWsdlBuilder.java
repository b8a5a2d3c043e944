// Stand-in for the host engine's API: builds the concrete WSDL of SOAP services' endpoints: per endpoint a SOAP binding of its port type (imported from the port type's document) and a service port at its address.
package com.tibco.spin.wsdl;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import com.tibco.spin.config.ISoapServiceConfig;
import com.tibco.spin.share.IRepoAgent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutablePort;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.impl.Wsdl4jModel;

public class MultiOpWsdlBuilder {
    private final String name;
    private final String targetNamespace;
    private final IRepoAgent resources;
    private final String location;
    private final List<ISoapServiceConfig> endpoints = new ArrayList<ISoapServiceConfig>();
    private String rootLocation;
    private String wsdlImportRootLocation;
    private String xsdImportRootLocation;
    private String overrideURIForPort;

    public MultiOpWsdlBuilder(String name, String targetNamespace, ISoapServiceConfig endpoint, IRepoAgent resources, String location,
            boolean runtime) {
        this.name = name;
        this.targetNamespace = targetNamespace;
        this.resources = resources;
        this.location = location;
        endpoints.add(endpoint);
    }

    public void addEndpoint(ISoapServiceConfig endpoint) {
        endpoints.add(endpoint);
    }

    public void setRootLocation(String rootLocation) {
        this.rootLocation = rootLocation;
    }

    public void setWsdlImportRootLocation(String location) {
        this.wsdlImportRootLocation = location;
    }

    public void setXsdImportRootLocation(String location) {
        this.xsdImportRootLocation = location;
    }

    /** Types, interfaces and JNDI properties are imported, never embedded, here. */
    public void setEmbedPolicy(String embedTypes, String embedInterfaces, String embedJndiProperties) {
    }

    /** A URI every port's address takes instead of its own (null: their own). */
    public void setOverRideURIForPort(String uri) {
        this.overrideURIForPort = uri;
    }

    public WsMutableWsdl build() throws WsException {
        WsMutableWsdl wsdl = Wsdl4jModel.createWsdl(name);
        wsdl.setTargetNamespace(targetNamespace);
        wsdl.setLocation(location);
        for (ISoapServiceConfig endpoint : endpoints) {
            WsPortType portType = endpoint.getBindingConfig() == null ? null : endpoint.getBindingConfig().getPortType();
            if (portType == null) {
                throw new WsException("no port type for the service " + endpoint.getName());
            }
            String portTypeLocation = portType.getWsdl() == null ? null : portType.getWsdl().getLocation();
            Wsdl4jModel.createImport(wsdl, portType.getName().getNamespaceURI(), portTypeLocation);
            String bindingName = portType.getName().getLocalName() + "Binding";
            WsMutableBinding binding = Wsdl4jModel.createBinding(wsdl, bindingName);
            binding.setPortType(portType.getName());
            com.tibco.spin.config.ISoapBindingConfig soap = endpoint.getBindingConfig().getSoapBinding();
            Wsdl4jModel.addSoapBinding(binding, soap != null && soap.getStyle() == 2 ? "rpc" : "document", "http://schemas.xmlsoap.org/soap/http");
            for (java.util.Iterator it = portType.getOperations(); it.hasNext();) {
                com.tibco.xml.ws.wsdl.WsOperation op = (com.tibco.xml.ws.wsdl.WsOperation) it.next();
                Wsdl4jModel.addSoapOperation(binding, op.getLocalName(), op.getMessages(com.tibco.xml.ws.wsdl.WsMessageKind.INPUT).length > 0,
                        op.getMessages(com.tibco.xml.ws.wsdl.WsMessageKind.OUTPUT).length > 0, action(endpoint, op.getLocalName()),
                        portType.getName().getNamespaceURI());
            }
            WsMutableService service = Wsdl4jModel.createService(wsdl, endpoint.getName().getLocalName());
            String portName = endpoint.getAddress() == null || endpoint.getAddress().getName() == null ? bindingName
                    : endpoint.getAddress().getName();
            WsMutablePort port = Wsdl4jModel.createPort(service, portName);
            port.setBinding(ExpandedName.makeName(targetNamespace, bindingName));
            String address = overrideURIForPort != null ? overrideURIForPort
                    : endpoint.getAddress() == null ? null : endpoint.getAddress().getLocation();
            if (address != null) {
                Wsdl4jModel.addSoapAddress(port, address);
            }
        }
        return wsdl;
    }

    /** An operation's SOAP action: the one its configuration names, else the path of the endpoint's address and the operation's name. */
    private static String action(ISoapServiceConfig endpoint, String operation) {
        try {
            com.tibco.spin.config.IOperationConfig config = endpoint.getOperation(operation);
            if (config != null && config.getSoapAction() != null) {
                return config.getSoapAction();
            }
        } catch (UnsupportedOperationException e) {
            // a configuration of one operation (the designer's) has none by name
        }
        String location = endpoint.getAddress() == null ? null : endpoint.getAddress().getLocation();
        String path = location == null ? null : java.net.URI.create(location).getRawPath();
        return (path == null ? "" : path) + "/" + operation;
    }

    /** The built WSDL as text. */
    public String buildAndWrite() throws WsException, IOException {
        StringWriter out = new StringWriter();
        Wsdl4jModel.write(build(), out);
        return out.toString();
    }

    /** Forgets the endpoints added. */
    public void recycle() {
        endpoints.clear();
    }
}
