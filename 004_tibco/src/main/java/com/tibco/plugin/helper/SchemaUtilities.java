package com.tibco.plugin.helper;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.bw.service.config.common.impl.DefaultWsdlEndpointReference;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsNamespaceProvider;
import com.tibco.xml.ws.wsdl.WsPort;
import com.tibco.xml.ws.wsdl.WsPortType;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.impl.Wsdl4jModel;

import org.xml.sax.InputSource;

/**
 * The WSDL components the designer's service panels look up in the project: a WSDL file's
 * target namespace, the binding of one of its ports, a port type by name.
 */
public class SchemaUtilities {

    /** The WSDL document at that project path ("/dir/x.wsdl", a "#..." suffix ignored), or null when it can't be read. */
    protected static WsWsdl getWsdl(DesignerDocument document, String resourceUri) {
        // A null uri or document, or a document without a repo agent, gives null instead of
        // throwing.
        if (resourceUri == null || document == null || document.getRepoAgent() == null) {
            return null;
        }
        // Only the part before '#' names the file, so "/dir/x.wsdl#port" reads /dir/x.wsdl.
        int hash = resourceUri.indexOf('#');
        String path = hash < 0 ? resourceUri : resourceUri.substring(0, hash);
        try {
            return Wsdl4jModel.parse(new InputSource(document.getRepoAgent().getRepoURI(path)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The target namespace of the WSDL file at that project path, or null. */
    public static String getNamespace(DesignerDocument document, String resourceUri) {
        WsWsdl wsdl = getWsdl(document, resourceUri);
        return wsdl == null ? null : wsdl.getTargetNamespace();
    }

    /** The binding of the port of that name of the WSDL file at that project path, or null. */
    public static WsBinding getBindingFromPort(DesignerDocument document, String portName, String wsdlUri) {
        // The WSDL handed to the endpoint reference is null when the file can't be read.
        WsPort port = new DefaultWsdlEndpointReference(getWsdl(document, wsdlUri), portName).getPort();
        return port == null ? null : port.getBinding();
    }

    /**
     * The port type of that name: from the WSDL file the prefix path names (a partner's interface
     * location), else from the project's WSDL files by its namespace; null when neither has it.
     */
    public static WsPortType getWsPortTypeFromResource(DesignerDocument document, ExpandedName portTypeName, String prefixPath) {
        // A null prefixPath skips the file and goes straight to the namespace lookup.
        WsWsdl wsdl = getWsdl(document, prefixPath);
        WsPortType portType = wsdl == null ? null : wsdl.getPortType(portTypeName);
        // The fallback runs only when the file gave no port type and the document has a repo
        // agent.
        if (portType == null && document != null && document.getRepoAgent() != null) {
            WsNamespaceProvider provider = document.getRepoAgent().getWsNamespaceProvider();
            // Looks the port type up by namespace URI, then by local name, in the project's WSDL
            // namespaces.
            WsNamespace namespace = provider == null ? null : provider.getNamespace(portTypeName.getNamespaceURI());
            portType = namespace == null ? null : namespace.getPortType(portTypeName.getLocalName());
        }
        return portType;
    }
}
