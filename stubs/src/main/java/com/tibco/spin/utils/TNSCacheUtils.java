// Stand-in for the host engine's API: finds a port type of the project by its name among the cached WSDL namespaces.
package com.tibco.spin.utils;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.ws.wsdl.WsNamespace;
import com.tibco.xml.ws.wsdl.WsPortType;

public class TNSCacheUtils {
    /** The port type of that name in its target namespace (the WSDL's location only names where it was read). */
    public static WsPortType getWsPortTypeFromResource(TnsDocumentProvider documents, TargetNamespaceProvider namespaces,
            ExpandedName portTypeName, String wsdlLocation) {
        TargetNamespace ns = namespaces.getNamespace(portTypeName.getNamespaceURI(), WsNamespace.class);
        return ns instanceof WsNamespace ? ((WsNamespace) ns).getPortType(portTypeName.getLocalName()) : null;
    }
}
