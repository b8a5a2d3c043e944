/*
 * Writes WSDL for a local endpoint. Each configuration gets a binding named after it. When the
 * interface is a WS service interface, the port type's namespace is imported, the binding's port
 * type is set, and a port with the same name is added to the service. addImport adds at most one
 * import per namespace and resolves the interface location against the flavor context's base URI.
 * endWrite adds nothing and returns null.
 */
package com.tibco.bw.service.binding.local;

import com.tibco.bw.service.config.EndpointBindingConfiguration;
import com.tibco.bw.service.config.ServiceInterface;
import com.tibco.bw.service.config.impl.WsServiceInterface;
import com.tibco.bw.service.tns.wsdl.WsdlFactory;
import com.tibco.bw.service.tns.wsdl.WsdlFactoryContext;
import com.tibco.sax.ResolverUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.parse.TnsFlavorContext;
import com.tibco.xml.tns.parse.TnsImport;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.build.WsMutableBinding;
import com.tibco.xml.ws.wsdl.build.WsMutableService;
import com.tibco.xml.ws.wsdl.build.WsMutableWsdl;
import com.tibco.xml.ws.wsdl.helpers.DefaultFactory;
import com.tibco.xml.ws.wsdl.helpers.WsFactory;

import java.io.IOException;
import java.util.Iterator;

public class LocalWsBindingFactory implements WsdlFactory {

	public void writeEndpoint(WsMutableWsdl wsdl, WsMutableService service, EndpointBindingConfiguration factory, WsdlFactoryContext ctx) {
		DefaultFactory wsdlFactory = DefaultFactory.newInstance();
		
		WsMutableBinding binding = wsdlFactory.createBinding(wsdl, factory.getName());
		ServiceInterface intf = factory.getIntf();
		// For any other kind of interface the binding is still created, but it has no port type
		// and no port refers to it.
		if (intf instanceof WsServiceInterface) {
			WsServiceInterface intfConfig = (WsServiceInterface) intf;
			addImport(wsdlFactory, wsdl, intfConfig.getPortTypeQn(), intfConfig.getLocation(), ctx.getTnsFlavorContext());
			binding.setPortType(intfConfig.getPortTypeQn());
			wsdlFactory.createPort(service, factory.getName()).setBinding(binding.getName());
		}
		
		return;
	}

	public String endWrite(WsdlFactoryContext ctx) throws WsException, IOException {
		return null;
	}

    private static boolean addImport(WsFactory wsdlFactory, WsMutableWsdl owner, ExpandedName portTypeName, String location, TnsFlavorContext tnsContext)
    throws IllegalArgumentException
{
    String namespace = portTypeName.getNamespaceURI();
    
    // A namespace that the WSDL's single fragment already imports is not imported again. In that
    // case false tells the caller that nothing was added.
    if(hasImport(owner, namespace))
        return false;
    
    String baseURI = tnsContext.getBaseURI();
    String locationResource = null;
    // With a null location, the import is created with a null location and names only the
    // namespace.
    if(location != null)
    {
    	if (location.startsWith("/")) {
    		location = location.substring(1);  // URI cannot be resolved if location starts with "/"
    	}
        // Example: "/wsdl/a.wsdl" becomes "wsdl/a.wsdl" and is then made absolute against the base
        // URI.
        locationResource = ResolverUtilities.makeAbsolute(baseURI, location);
    }
    
    wsdlFactory.createImport(owner, namespace, locationResource);
    return true;
}

    private static boolean hasImport(WsWsdl wsdl, String namespace)
    {
        for(Iterator iter = wsdl.getSingleFragment().getImports(); iter.hasNext();)
        {
            TnsImport anImport = (TnsImport)iter.next();
            // Namespaces are compared as exact strings.
            if(anImport.getNamespaceURI().equals(namespace))
                return true;
        }
    
        return false;
    }
}
